package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.fangorns.pay.model.OrderTarget;

/**
 * The "share what you bought" step after a payment. No order target kind has a share page in
 * this build, so there is none to create and the cashier closes after the success view.
 */
public class PayShareFactory {

    /**
     * The share handler for the target, or null when the target has none.
     */
    public static Object create(Activity activity, OrderTarget target) {
        return null;
    }

    /**
     * The share view for the target, or null when the target has none.
     */
    public static View getPayShareView(Activity activity, OrderTarget target) {
        return null;
    }
}
