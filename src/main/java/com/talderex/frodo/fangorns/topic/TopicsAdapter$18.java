/*
 * Error listener bound to an adapter that takes no action on the error and answers true on every
 * call.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class TopicsAdapter$18 implements ErrorListener {
    final TopicsAdapter adapter;

    TopicsAdapter$18(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onError(FrodoError error) {
        return true;
    }
}
