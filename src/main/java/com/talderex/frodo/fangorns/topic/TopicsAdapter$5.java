/*
 * Callback for a task that yields an Integer: when the result is not null, its int value is passed
 * to TopicsAdapter.access$3400 on the held adapter, and a null result is ignored.
 */
package com.talderex.frodo.fangorns.topic;

import android.os.Bundle;

import com.mcxiaoke.next.task.SimpleTaskCallback;

class TopicsAdapter$5 extends SimpleTaskCallback<Integer> {
    final TopicsAdapter adapter;

    TopicsAdapter$5(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskSuccess(Integer result, Bundle params) {
        super.onTaskSuccess(result, params);
        if (result != null) {
            TopicsAdapter.access$3400(this.adapter, result.intValue());
        }
    }
}
