package com.talderex.frodo.status.interactor;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;

/**
 * Error listener for the same request. It only lets the callback dismiss and returns false; the
 * error itself is not passed on.
 */
public class StatusAdNotInterestInteractor$2 implements ErrorListener {
    final StatusAdNotInterestInteractor interactor;
    final StatusAdNotInterestContract.OnAdNotInterestCallback callback;

    public StatusAdNotInterestInteractor$2(final StatusAdNotInterestInteractor interactor, final StatusAdNotInterestContract.OnAdNotInterestCallback callback) {
        this.interactor = interactor;
        this.callback = callback;
    }
    
    @Override
    public boolean onError(final FrodoError frodoError) {
        this.callback.canDismiss();
        return false;
    }
}
