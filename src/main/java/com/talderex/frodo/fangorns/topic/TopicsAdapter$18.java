package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class TopicsAdapter$18 implements ErrorListener {
    final TopicsAdapter this$0;

    TopicsAdapter$18(TopicsAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onError(FrodoError error) {
        // Returns true for every error but does nothing else with it.
        return true;
    }
}
