/*
 * Menu handler for comments in a RefCommentsView list: delete and report cast the comment to
 * RefAtComment and pass it, together with the adapter's refCommentsView, to static RefCommentsView
 * routines, while copy and edit do nothing.
 */
package com.talderex.frodo.baseproject.view;

import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;

class RefCommentsAdapterMenuAction implements CommentMenuActionInterface {

    final RefCommentsView.RefCommentsAdapter adapter;

    RefCommentsAdapterMenuAction(RefCommentsView.RefCommentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onMenuDelete(Comment comment) {
        // A Comment that is not a RefAtComment throws ClassCastException here.
        RefAtComment refComment = (RefAtComment) comment;
        RefCommentsView.access$3100(adapter.refCommentsView, refComment);
    }

    @Override
    public final void onMenuReport(Comment comment, boolean hasHideUserBtn) {
        RefAtComment at = (RefAtComment) comment;
        RefCommentsView.access$3200(adapter.refCommentsView, at);
    }

    @Override
    public final void onMenuCopy(String content) {

    }

    @Override
    public final void onMenuEdit(Comment comment) {

    }
}
