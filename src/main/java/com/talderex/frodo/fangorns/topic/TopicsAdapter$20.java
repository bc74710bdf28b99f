package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class TopicsAdapter$20 implements Listener<Object> {
    final TopicsAdapter this$0;

    TopicsAdapter$20(TopicsAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(Object o) {
        // Both arguments are the application context, not the adapter's context.
        Toaster.showTextRes(AppContext.getApplication(), R.string.report_successful, AppContext.getApplication());
    }
}
