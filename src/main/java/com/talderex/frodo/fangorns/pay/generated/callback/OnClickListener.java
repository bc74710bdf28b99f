/*
 * Turns a View click into a call to Listener.onClickPay with the tapped view; the listener and
 * callbackId are fixed at construction.
 */
package com.talderex.frodo.fangorns.pay.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener listener;
    final int callbackId;

    public OnClickListener(Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = 1;
    }

    @Override
    public final void onClick(View callbackArg0) {
        this.listener.onClickPay(callbackArg0);
    }

    public interface Listener {
        void onClickPay(View callbackArg0);
    }
}
