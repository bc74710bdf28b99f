package com.talderex.frodo.status.interactor;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

public class StatusRecommendCommentsPresenter$2 implements ErrorListener {
    final StatusRecommendCommentsPresenter presenter;

    public StatusRecommendCommentsPresenter$2(final StatusRecommendCommentsPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public boolean onError(final FrodoError frodoError) {
        // Errors are swallowed. The listener gets nothing and true is returned.
        return true;
    }
}
