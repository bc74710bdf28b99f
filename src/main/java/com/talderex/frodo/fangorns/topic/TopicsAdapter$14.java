package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class TopicsAdapter$14 implements ErrorListener {
    final TopicsAdapter this$0;

    TopicsAdapter$14(TopicsAdapter this$0) {
        this.this$0 = this$0;
    }

    /**
     * Returns false for every error and takes no action of its own.
     */
    @Override
    public boolean onError(FrodoError error) {
        return false;
    }
}
