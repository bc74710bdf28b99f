/*
 * Casts a successful comment-send response to a RefAtComment and forwards it to the edit callback.
 */
package com.talderex.frodo.status.activity;

import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.Listener;

class CommentSentListener implements Listener {
    final StatusEditInteractor interactor;
    final StatusEditContract.Callback callback;

    CommentSentListener(StatusEditInteractor interactor, StatusEditContract.Callback callback) {
        this.interactor = interactor;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast throws ClassCastException for any other response type, so attach this listener
        // only to requests that return a RefAtComment.
        RefAtComment comment = (RefAtComment) o;
        callback.onCommentSent(comment);
    }

}
