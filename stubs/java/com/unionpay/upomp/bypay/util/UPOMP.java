// Stand-in for the UnionPay UPOMP plugin (com.unionpay.upomp.bypay, in no artifact): payment
// stand-in that answers unpaid; no payment result is ever available.
package com.unionpay.upomp.bypay.util;

public final class UPOMP {
    private static String sPayResult;

    private UPOMP() {
    }

    /** Starts a payment session: any earlier result is dropped. */
    public static void init() {
        sPayResult = null;
    }

    /** The last payment's result XML; null, as nothing is paid here. */
    public static String getPayResult() {
        return sPayResult;
    }
}
