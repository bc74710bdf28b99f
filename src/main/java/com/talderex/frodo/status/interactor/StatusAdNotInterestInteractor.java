package com.talderex.frodo.status.interactor;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;

/**
 * Holds the "not interested" request of a status ad. The request itself is built where the ad
 * tag's menu is shown (AdTagView); its answers go through NotInterestedListener (success,
 * reports the status) and NotInterestedErrorListener (failure, lets the menu close).
 */
public class StatusAdNotInterestInteractor {
    /**
     * Success listener for an ad not-interested request. It ignores the response body and reports the
     * captured status to the callback.
     */
    public static class NotInterestedListener implements Listener<Object> {
        final StatusAdNotInterestInteractor interactor;
        final StatusAdNotInterestContract.OnAdNotInterestCallback callback;
        final Status status;

        public NotInterestedListener(final StatusAdNotInterestInteractor interactor, final StatusAdNotInterestContract.OnAdNotInterestCallback callback, final Status status) {
            this.interactor = interactor;
            this.callback = callback;
            this.status = status;
        }

        @Override
        public void onSuccess(final Object result) {
            this.callback.onAdNotInterested(this.status);
        }
    }

    /**
     * Error listener for the same request. It only lets the callback dismiss and returns false; the
     * error itself is not passed on.
     */
    public static class NotInterestedErrorListener implements ErrorListener {
        final StatusAdNotInterestInteractor interactor;
        final StatusAdNotInterestContract.OnAdNotInterestCallback callback;

        public NotInterestedErrorListener(final StatusAdNotInterestInteractor interactor, final StatusAdNotInterestContract.OnAdNotInterestCallback callback) {
            this.interactor = interactor;
            this.callback = callback;
        }

        @Override
        public boolean onError(final FrodoError frodoError) {
            this.callback.canDismiss();
            return false;
        }
    }
}
