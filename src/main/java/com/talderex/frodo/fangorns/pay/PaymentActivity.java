package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.pay.model.Tenpay;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Pays one order through Alipay or WeChat and posts the answer as BusEvent 1079 (extras
 * key_payment_type "alipay"/"wechat", key_payment_subject_id, key_payment_id, key_payment_result
 * for Alipay's result status, key_payment_err_code for WeChat's error code), then closes.
 * Subclasses fetch what the payment needs first (startPayment).
 */
public class PaymentActivity extends BaseActivity {

    public static final String EXTRA_SUBJECT_ID = "subject_id";
    public static final String EXTRA_PAY_ID = "pay_id";
    public static final String EXTRA_PAY_TYPE = "pay_type";
    public static final String EXTRA_ORDER_STRING = "order_string";
    public static final String EXTRA_TENPAY = "tenpay";

    protected String subjectId;
    protected String payId;
    protected String payType;
    protected String orderString;
    protected Tenpay tenpay;

    /**
     * Pays the Alipay order whose signed order string is given.
     */
    public static void startAlipayActivity(Activity activity, String subjectId, String payId, String orderString) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_PAY_ID, payId);
        intent.putExtra(EXTRA_PAY_TYPE, "alipay");
        intent.putExtra(EXTRA_ORDER_STRING, orderString);
        activity.startActivity(intent);
    }

    /**
     * Pays the WeChat order whose prepay parameters are given.
     */
    public static void startWechatActivity(Activity activity, String subjectId, String payId, Tenpay tenpay) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_PAY_ID, payId);
        intent.putExtra(EXTRA_PAY_TYPE, "wechat");
        intent.putExtra(EXTRA_TENPAY, tenpay);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID);
        payId = intent.getStringExtra(EXTRA_PAY_ID);
        payType = intent.getStringExtra(EXTRA_PAY_TYPE);
        orderString = intent.getStringExtra(EXTRA_ORDER_STRING);
        tenpay = intent.getParcelableExtra(EXTRA_TENPAY);
        if (savedInstanceState == null) {
            startPayment();
        }
    }

    public void startPayment() {
        if ("alipay".equals(payType) && !TextUtils.isEmpty(orderString)) {
            startAlipayPayment();
        } else if ("wechat".equals(payType) && tenpay != null) {
            if (!WeixinHelper.isWeixinInstalled(this)) {
                finishWithErrorCode(-100);
                return;
            }
            startWechatPayment();
        } else {
            finish();
        }
    }

    /**
     * Hands the order string to Alipay (off the main thread, as its pay call blocks) and posts its
     * result status.
     */
    protected void startAlipayPayment() {
        final String order = orderString;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return new PayTask(PaymentActivity.this).pay(order, true);
            }

            @Override
            protected void onPostExecute(String result) {
                postResult("alipay", parseAlipayStatus(result), 0);
                finish();
            }
        }.execute();
    }

    /**
     * Sends the prepay parameters to WeChat; WeChat answers the app itself. When the request can't
     * be sent, error code -1 is posted.
     */
    protected void startWechatPayment() {
        PayReq req = new PayReq();
        req.appId = WeixinHelper.getAppId();
        req.partnerId = tenpay.partnerid;
        req.prepayId = tenpay.prepayid;
        req.packageValue = tenpay.packageString;
        req.nonceStr = tenpay.noncestr;
        req.timeStamp = String.valueOf(tenpay.timestamp);
        req.sign = tenpay.sign;
        if (!WeixinHelper.getApi(this).sendReq(req)) {
            postResult("wechat", null, -1);
        }
        finish();
    }

    /**
     * Reports a payment that could not start (-100: WeChat not installed) and closes.
     */
    protected void finishWithErrorCode(int errCode) {
        postResult(payType, null, errCode);
        finish();
    }

    protected void postResult(String type, String result, int errCode) {
        Bundle bundle = new Bundle();
        bundle.putString("key_payment_type", type);
        bundle.putString("key_payment_subject_id", subjectId);
        bundle.putString("key_payment_id", payId);
        bundle.putString("key_payment_result", result);
        bundle.putInt("key_payment_err_code", errCode);
        BusProvider.getInstance().post(new BusProvider.BusEvent(1079, bundle));
    }

    /**
     * The resultStatus of an Alipay answer such as "resultStatus={9000};memo={};result={...}".
     */
    static String parseAlipayStatus(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
