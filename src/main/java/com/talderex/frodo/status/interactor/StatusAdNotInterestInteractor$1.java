package com.talderex.frodo.status.interactor;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;

/**
 * Success listener for an ad not-interested request. It ignores the response body and reports the
 * captured status to the callback.
 */
public class StatusAdNotInterestInteractor$1 implements Listener<Object> {
    final StatusAdNotInterestInteractor interactor;
    final StatusAdNotInterestContract.OnAdNotInterestCallback callback;
    final Status status;

    public StatusAdNotInterestInteractor$1(final StatusAdNotInterestInteractor interactor, final StatusAdNotInterestContract.OnAdNotInterestCallback callback, final Status status) {
        this.interactor = interactor;
        this.callback = callback;
        this.status = status;
    }
    
    @Override
    public void onSuccess(final Object o) {
        this.callback.onAdNotInterested(this.status);
    }
}
