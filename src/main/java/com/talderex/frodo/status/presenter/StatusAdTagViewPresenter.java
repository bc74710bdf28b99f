package com.talderex.frodo.status.presenter;

import com.talderex.frodo.status.contract.StatusAdNotInterestContract;
import com.talderex.frodo.status.interactor.StatusAdNotInterestInteractor;

/**
 * Holds the ad not-interested view and always creates its own interactor, so callers cannot supply
 * one.
 */
public class StatusAdTagViewPresenter {

    public StatusAdNotInterestInteractor interactor;
    StatusAdNotInterestContract.View view;

    public StatusAdTagViewPresenter(StatusAdNotInterestContract.View view) {
        this.view = view;
        this.interactor = new StatusAdNotInterestInteractor();
    }
}
