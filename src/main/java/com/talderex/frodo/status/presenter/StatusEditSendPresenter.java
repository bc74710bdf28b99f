/*
 * Receives the results of sending a comment from the status edit screen and passes them to its
 * view. The interactor is created at construction and is public, and a sent comment is shown as a
 * reference comment.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.status.activity.StatusEditContract;
import com.talderex.frodo.status.activity.StatusEditInteractor;

public class StatusEditSendPresenter implements StatusEditContract.Callback {

    public StatusEditInteractor interactor;
    public StatusEditContract.IStatusEditView view;

    public StatusEditSendPresenter(StatusEditContract.IStatusEditView view) {
        this.view = view;
        this.interactor = new StatusEditInteractor();
    }

    @Override
    public final void onCommentSent(RefAtComment refAtComment) {
        StatusEditSendPresenter presenter = this;
        presenter.view.showRefComment(refAtComment);
    }

    @Override
    public final boolean onCommentError(FrodoError error, String message) {
        return view.hasDraft();
    }
}
