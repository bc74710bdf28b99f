/*
 * Adapts a network error into a comment-error callback by turning the error into a display message
 * and handing both to the callback.
 */
package com.talderex.frodo.status.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;

class CommentErrorListener implements ErrorListener {
    final StatusEditInteractor interactor;
    final StatusEditContract.Callback callback;

    CommentErrorListener(StatusEditInteractor interactor, StatusEditContract.Callback callback) {
        this.interactor = interactor;
        this.callback = callback;
    }

    @Override
    public boolean onError(FrodoError error) {
        String errorMessage = ErrorMessageHelper.getErrorMessage(error);
        // The callback's answer is inverted before it is returned, so true from onCommentError
        // yields false to the network layer.
        return !callback.onCommentError(error, errorMessage);
    }
}
