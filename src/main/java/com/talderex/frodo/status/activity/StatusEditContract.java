/*
 * Declares both sides of the status-edit screen. IStatusEditView lists what the view must handle:
 * the toolbar, keyboard, overlay, draft check and review hint. Callback receives comment-send
 * results, and CommentErrorListener inverts its boolean reply.
 */
package com.talderex.frodo.status.activity;

import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.FrodoError;

public interface StatusEditContract {

    interface IStatusEditView {
        void updateToolbar();

        boolean hasDraft();

        void hideKeyboard();

        void showRefComment(RefAtComment refAtComment);

        void showInReviewHint();

        void clearContent();

        void showOverlay();

        void hideOverlay();

    }

    interface Callback {
        void onCommentSent(RefAtComment comment);

        boolean onCommentError(FrodoError error, String errorMsg);
    }

}
