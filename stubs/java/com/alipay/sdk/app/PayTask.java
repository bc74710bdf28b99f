// Stand-in for the Alipay SDK's PayTask (payment can't be made here): every payment answers
// unpaid (resultStatus 6001, cancelled); only a test's own call to setResult may change the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={unpaid};result={}";

    private static String sResult = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payments (null restores unpaid). */
    public static void setResult(String result) {
        sResult = result == null ? UNPAID : result;
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return sResult;
    }

    /** The older SDK's one-argument form: the same answer. */
    public synchronized String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    /** Whether an Alipay account is signed in on this device: never here. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
