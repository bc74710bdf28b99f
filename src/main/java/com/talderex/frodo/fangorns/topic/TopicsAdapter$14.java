/*
 * Error listener bound to an adapter that takes no action on the error and answers false on every
 * call.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class TopicsAdapter$14 implements ErrorListener {
    final TopicsAdapter adapter;

    TopicsAdapter$14(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onError(FrodoError error) {
        return false;
    }
}
