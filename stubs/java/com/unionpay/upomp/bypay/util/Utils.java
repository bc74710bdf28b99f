// Stand-in for the UnionPay UPOMP plugin (com.unionpay.upomp.bypay, in no artifact): the calling
// app's package name, which the plugin reports back to.
package com.unionpay.upomp.bypay.util;

public final class Utils {
    private static String sPackageName;

    private Utils() {
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static String getPackageName() {
        return sPackageName;
    }
}
