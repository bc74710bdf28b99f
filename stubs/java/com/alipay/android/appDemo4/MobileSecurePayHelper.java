// Stand-in for the old Alipay secure-pay client helper (com.alipay.android.appDemo4, Alipay demo
// code, in no artifact): payment stand-in; the secure-pay plugin is never installed here, so
// screens fall back to their other payment paths.
package com.alipay.android.appDemo4;

import android.content.Context;

public class MobileSecurePayHelper {
    private final Context mContext;

    public MobileSecurePayHelper(Context context) {
        mContext = context;
    }

    /** Whether the secure-pay plugin is installed: never here. */
    public boolean isMobile_spExist() {
        return false;
    }
}
