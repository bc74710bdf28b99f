package com.talderex.frodo.status.adapter;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error listener that takes no action and answers false for every error.
 */
class StatusRecommendAdapter$1 implements ErrorListener {
    final StatusRecommendAdapter adapter;
    
    StatusRecommendAdapter$1(StatusRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onError(FrodoError frodoError) {
        return false;
    }
}
