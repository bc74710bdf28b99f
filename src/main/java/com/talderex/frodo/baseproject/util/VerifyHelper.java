/*
 * Bridges a verification flow: it opens the popup activity from the application context and
 * broadcasts results on the app-wide bus as events 1128 and 1129, each carrying a Bundle keyed
 * verify_id, ticket and captcha_info.
 */
package com.talderex.frodo.baseproject.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.widget.VerifyPopupActivity;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

public class VerifyHelper {

    /**
     * 显示验证框的Activity
     */
    public static void showVerifyPopup(String verifyId, String verifyType, String captchaInfo) {
        // verifyType may be empty; only the id and the captcha info are required.
        if (TextUtils.isEmpty(verifyId) || TextUtils.isEmpty(captchaInfo)) {
            return;
        }
        VerifyPopupActivity.start(AppContext.getApplication(), verifyId, verifyType, captchaInfo);
    }

    /**
     * 将ticket用bus发一个全局通知
     */
    public static void postVerifyTicket(String verifyId, String ticket, String captchaInfo) {
        if (TextUtils.isEmpty(verifyId) || TextUtils.isEmpty(ticket)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("verify_id", verifyId);
        bundle.putString("ticket", ticket);
        bundle.putString("captcha_info", captchaInfo);
        BusProvider.getBus().post(new BusProvider.BusEvent(
                1128, bundle));
    }

    /**
     * 将verify_id用bus发一个全局通知
     */
    public static void postVerifyId(String verifyId) {
        // Unlike the methods above, nothing is checked, so an empty or null id is still posted.
        Bundle bundle = new Bundle();
        bundle.putString("verify_id", verifyId);
        BusProvider.getBus().post(new BusProvider.BusEvent(
                1129, bundle));
    }
}
