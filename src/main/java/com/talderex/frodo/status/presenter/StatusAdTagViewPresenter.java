/*
 * Holds the view for the ad "not interested" flow and creates its own interactor when constructed.
 * The nested NotInterestedCallback shows the result through the presenter's view, and unlike
 * StatusAdTagCallback it answers true to canDismiss.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;
import com.talderex.frodo.status.interactor.StatusAdNotInterestInteractor;

public class StatusAdTagViewPresenter {

    public StatusAdNotInterestInteractor interactor;
    /**
     * Package-private, so both callback classes in this package read it directly instead of going
     * through a getter.
     */
    StatusAdNotInterestContract.View view;

    public StatusAdTagViewPresenter(StatusAdNotInterestContract.View view) {
        this.view = view;
        this.interactor = new StatusAdNotInterestInteractor();
    }

    /**
     * Passes the answer of a "not interested" request on to the presenter's view.
     */
    public static class NotInterestedCallback implements StatusAdNotInterestContract.OnAdNotInterestCallback {
        final StatusAdTagViewPresenter presenter;

        public NotInterestedCallback(StatusAdTagViewPresenter presenter) {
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
}
