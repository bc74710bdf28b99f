package com.talderex.frodo.status.presenter;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;

/**
 * Passes the answer of a "not interested" request on to the presenter's view.
 */
public class StatusAdTagViewPresenter$1 implements StatusAdNotInterestContract.OnAdNotInterestCallback {
    final StatusAdTagViewPresenter presenter;

    public StatusAdTagViewPresenter$1(StatusAdTagViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdNotInterested(Status status) {
        presenter.view.showNotInterested(status);
    }

    @Override
    public boolean canDismiss() {
        return true;
    }
}
