/*
 * Builds the order, voucher and payment requests of the pay module. Most methods return an unbuilt
 * HttpRequest.Builder, so the caller can attach its listener and error listener and then build and
 * submit it, as the voucher selection code does. The last two take the listeners and return a
 * finished request. Order ids are put into the path with String.format, so a null id becomes the
 * text null in the URL.
 */
package com.talderex.frodo.fangorns.pay;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.pay.model.AlipaySign;
import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.fangorns.pay.model.Tenpay;
import com.talderex.frodo.fangorns.pay.model.ThirdPaySignature;
import com.talderex.frodo.fangorns.pay.model.Vouchers;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;

public class PayApi {

    public static HttpRequest.Builder<Order> getOrderRequest(String orderId) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s", orderId));
        return new HttpRequest.Builder<Order>()
                .method(0)
                .url(url)
                .responseType(Order.class);
    }

    /**
     * The payment channel goes in the pay_channel parameter, and the reply is parsed as
     * ThirdPaySignature.
     */
    public static HttpRequest.Builder<ThirdPaySignature> getThirdPaySignatureRequest(String orderId, String channel) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s/get_signature", orderId));
        return new HttpRequest.Builder<ThirdPaySignature>()
                .method(1)
                .url(url)
                .param("pay_channel", channel)
                .responseType(ThirdPaySignature.class);
    }

    public static HttpRequest.Builder<Order> payOrderRequest(String orderId) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s/pay", orderId));
        return new HttpRequest.Builder<Order>()
                .method(1)
                .url(url)
                .responseType(Order.class);
    }

    /**
     * An empty or null voucherId leaves voucher_id out of the request; the no-voucher listener
     * relies on this by passing null.
     */
    public static HttpRequest.Builder<Order> bindVoucherRequest(String orderId, String voucherId) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s/bind_voucher", orderId));
        HttpRequest.Builder<Order> builder = new HttpRequest.Builder<Order>()
                .method(1)
                .url(url)
                .responseType(Order.class);
        if (!TextUtils.isEmpty(voucherId)) {
            builder.param("voucher_id", voucherId);
        }
        return builder;
    }

    /**
     * Paging goes in headers: start is sent only when positive, count always. Example: start 0 and
     * count 20 send only count=20, while start 20 sends start=20 and count=20.
     */
    public static HttpRequest.Builder<Vouchers> getUsableVouchersRequest(String orderId, int start, int count) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s/usable_vouchers", orderId));
        HttpRequest.Builder<Vouchers> builder = new HttpRequest.Builder<Vouchers>()
                .method(0)
                .url(url)
                .responseType(Vouchers.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", String.valueOf(count));
        return builder;
    }

    /**
     * Uses the same paging headers as getUsableVouchersRequest, but the path names no order, and
     * it returns a raw Builder.
     */
    public static HttpRequest.Builder getWalletVouchersRequest(int start, int count) {
        String url = Utils.buildApiUrl(true, "/bran/wallet/vouchers");
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .method(0)
                .url(url)
                .responseType(Vouchers.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", String.valueOf(count));
        return builder;
    }


    public static HttpRequest.Builder<Order> updateOrderRequest(String orderId, boolean isAnonymity) {
        String url = Utils.buildApiUrl(true, String.format("/bran/order/%1$s/update", orderId));
        HttpRequest.Builder builder = new HttpRequest.Builder<Order>()
                .method(1)
                .url(url)
                .responseType(Order.class);
        // send_status is the text 1 when isAnonymity is true and 0 otherwise.
        if (isAnonymity) {
            builder.param("send_status", "1");
        } else {
            builder.param("send_status", "0");
        }
        return builder;
    }

    /**
     * Builds the request with the given listeners; the coupon_entry_id header is omitted when the
     * value is null, empty or only whitespace, so e.g. "  " sends nothing.
     */
    public static HttpRequest<Tenpay> getTenpayPrepayRequest(String mOrderId, String coupon_entry_id, Listener<Tenpay> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/movie/order/%1$s/tenpay_prepay", mOrderId));
        HttpRequest.Builder<Tenpay> builder = new HttpRequest.Builder<Tenpay>()
                .method(1)
                .url(url)
                .responseType(Tenpay.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (coupon_entry_id != null && !coupon_entry_id .trim().equals("")) {
            builder.header("coupon_entry_id", coupon_entry_id);
        }
        return builder.build();
    }

    /**
     * Same coupon header rule and the same order path prefix as the prepay request above.
     */
    public static HttpRequest<AlipaySign> getAlipaySignRequest(String mOrderId, String coupon_entry_id, Listener<AlipaySign> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/movie/order/%1$s/security_alipay_sign", mOrderId));
        HttpRequest.Builder<AlipaySign> builder = new HttpRequest.Builder<AlipaySign>()
                .method(1)
                .url(url)
                .responseType(AlipaySign.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (coupon_entry_id != null && !coupon_entry_id .trim().equals("")) {
            builder.header("coupon_entry_id", coupon_entry_id);
        }
        return builder.build();
    }
}
