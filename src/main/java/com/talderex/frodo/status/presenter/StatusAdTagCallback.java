/*
 * Receives the outcome of a "not interested" request for an ad status and hands the status to the
 * owning presenter's view for display.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;

public class StatusAdTagCallback implements StatusAdNotInterestContract.OnAdNotInterestCallback {
    final StatusAdTagViewPresenter presenter;

    public StatusAdTagCallback(StatusAdTagViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAdNotInterested(Status status) {
        StatusAdTagViewPresenter presenter = this.presenter;
        presenter.view.showNotInterested(status);
    }

    @Override
    public final boolean canDismiss() {
        StatusAdTagViewPresenter presenter = this.presenter;
        StatusAdNotInterestContract.View view = presenter.view;
        return false;
    }
}
