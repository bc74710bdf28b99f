package com.talderex.frodo.fangorns.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.pay.model.AlipaySign;
import com.talderex.frodo.utils.BusProvider;

/**
 * Payment results (BusEvent 1079, see PaymentActivity): posting one, telling whether it paid, and
 * the messages for Alipay and WeChat error codes.
 */
public class PayUtils {

    /**
     * Posts a finished payment of subjectId's order payId made through type ("douban", "alipay", "wechat").
     */
    public static void postPaymentResult(String subjectId, String payId, String type, String result, int errCode) {
        Bundle bundle = new Bundle();
        bundle.putString("key_payment_type", type);
        bundle.putString("key_payment_subject_id", subjectId);
        bundle.putString("key_payment_id", payId);
        bundle.putString("key_payment_result", result);
        bundle.putInt("key_payment_err_code", errCode);
        BusProvider.getInstance().post(new BusProvider.BusEvent(1079, bundle));
    }

    /**
     * True when the result is for subjectId and says paid: Alipay status 9000, WeChat code 0, or a
     * Douban wallet payment.
     */
    public static boolean isPaymentSuccessful(String subjectId, Bundle extras) {
        if (extras == null || !TextUtils.equals(subjectId, extras.getString("key_payment_subject_id"))) {
            return false;
        }
        String type = extras.getString("key_payment_type");
        if ("alipay".equals(type)) {
            return TextUtils.equals(extras.getString("key_payment_result"), "9000");
        }
        if ("wechat".equals(type)) {
            return extras.getInt("key_payment_err_code", -1) == 0;
        }
        return "douban".equals(type);
    }

    /**
     * The order string that Alipay takes, from the fields the server signed.
     */
    public static String buildAlipaySignString(AlipaySign sign) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(sign.partner).append('"');
        sb.append("&seller=\"").append(sign.seller).append('"');
        sb.append("&out_trade_no=\"").append(sign.out_trade_no).append('"');
        sb.append("&subject=\"").append(sign.subject).append('"');
        sb.append("&body=\"").append(sign.body).append('"');
        sb.append("&total_fee=\"").append(sign.total_fee).append('"');
        sb.append("&notify_url=\"").append(sign.notify_url).append('"');
        sb.append("&sign=\"").append(sign.sign).append('"');
        sb.append("&sign_type=\"").append(sign.sign_type).append('"');
        return sb.toString();
    }

    /**
     * The message for an Alipay result status; null for 9000 (paid).
     */
    public static String getAlipayErrorMessage(Context context, int resultStatus) {
        switch (resultStatus) {
            case 9000:
                return null;
            case 8000:
                return context.getString(R.string.pay_alipay_processing);
            case 6001:
                return context.getString(R.string.pay_canceled);
            case 6002:
                return context.getString(R.string.pay_network_error);
            case 4000:
            default:
                return context.getString(R.string.pay_failed);
        }
    }

    /**
     * The message for a WeChat pay error code; null for 0 (paid).
     */
    public static String getWechatErrorMessage(Context context, int errCode) {
        switch (errCode) {
            case 0:
                return null;
            case -2:
                return context.getString(R.string.pay_canceled);
            case -100:
                return context.getString(R.string.pay_wechat_not_installed);
            default:
                return context.getString(R.string.pay_failed);
        }
    }
}
