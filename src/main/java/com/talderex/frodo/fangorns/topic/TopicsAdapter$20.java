/*
 * Success listener that ignores the response and shows the report_successful text as a toast
 * through the application context, so the held adapter plays no part in it.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class TopicsAdapter$20 implements Listener<Object> {
    final TopicsAdapter adapter;

    TopicsAdapter$20(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object o) {
        Toaster.showTextRes(AppContext.getApplication(), R.string.report_successful, AppContext.getApplication());
    }
}
