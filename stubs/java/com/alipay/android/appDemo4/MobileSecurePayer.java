// Stand-in for the old Alipay secure-pay client (com.alipay.android.appDemo4, Alipay demo code, in
// no artifact): payment stand-in that answers unpaid; each pay() replies through the handler with
// the plugin's "cancelled by user" result (resultStatus 6001).
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

    public static final String RESULT_UNPAID = "resultStatus={6001};memo={};result={}";

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        Message msg = callback.obtainMessage(what, RESULT_UNPAID);
        callback.sendMessage(msg);
        return true;
    }
}
