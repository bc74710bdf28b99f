/*
 * Builds, without submitting, the three requests of the admire flow: the wallet balance lookup,
 * order creation for an external channel, and a direct pay request. Each returns an
 * HttpRequest.Builder with its response type already set. Callers can then attach listeners before
 * they call build and submit through FrodoApi.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.pay.admire.model.DonateOrder;
import com.talderex.frodo.fangorns.pay.model.DouPayResult;
import com.talderex.frodo.fangorns.pay.model.DoubanWallet;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Utils;

public class AdmireApi {

    /**
     * The user id is sent as a header, not as a URL parameter.
     */
    public static HttpRequest.Builder<DoubanWallet> walletRequest(String userId) {
        String url = Utils.getApiUrl(true, "wallet");
        return new HttpRequest.Builder<DoubanWallet>()
                .method(0)
                .header("user_id", userId)
                .url(url)
                .responseType(DoubanWallet.class);
    }

    /**
     * The amount is sent as String.valueOf(money), so 2f becomes "2.0" and 2.5f becomes "2.5".
     * send_status is "1" or "0" from the sync flag, and comment is added only for a non-empty
     * note.
     */
    public static HttpRequest.Builder<DonateOrder> donateCreateRequest(float money,
                                                                       String id,
                                                                       String type,
                                                                       String desc,
                                                                       String payChannel,
                                                                       boolean syncToDouban) {
        String url = Utils.getApiUrl(true, "donate/create");
        HttpRequest.Builder<DonateOrder> builder = new HttpRequest.Builder<DonateOrder>()
                .url(url)
                .method(1)
                .param("money", String.valueOf(money))
                .param("id", id)
                .param("type", type)
                .param("pay_channel", payChannel)
                .param("send_status", syncToDouban ? "1" : "0")
                .responseType(DonateOrder.class);
        if (!TextUtils.isEmpty(desc)) {
            builder.param("comment", desc);
        }
        return builder;
    }

    /**
     * Takes the same parameters as donateCreateRequest except pay_channel, since this request uses
     * no external channel.
     */
    public static HttpRequest.Builder<DouPayResult> donatePayRequest(float money,
                                                                     String id,
                                                                     String type,
                                                                     String desc,
                                                                     boolean syncToDouban) {
        String url = Utils.getApiUrl(true, "donate/pay");
        HttpRequest.Builder<DouPayResult> builder = new HttpRequest.Builder<DouPayResult>()
                .url(url)
                .method(1)
                .param("money", String.valueOf(money))
                .param("id", id)
                .param("type", type)
                .param("send_status", syncToDouban ? "1" : "0")
                .responseType(DouPayResult.class);
        if (!TextUtils.isEmpty(desc)) {
            builder.param("comment", desc);
        }
        return builder;
    }
}
