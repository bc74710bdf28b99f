/*
 * Pays a ticket order through Alipay or WeChat. start passes a subject id, ticket id and pay type.
 * startPayment checks the type and id, posts bus event 5135, and fetches the ticket order. It then
 * requests either a WeChat prepay or an Alipay sign for the order and its coupon, and hands off to
 * the inherited payment starters. Request errors and empty prepay or sign replies dismiss the
 * dialog, post bus event 5149 with the subject and payment ids, and close the page. The order and
 * coupon fields carry the fetched data into the nested callbacks.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.pay.PayApi;
import com.talderex.frodo.fangorns.pay.PayUtils;
import com.talderex.frodo.fangorns.pay.PaymentActivity;
import com.talderex.frodo.fangorns.pay.model.AlipaySign;
import com.talderex.frodo.fangorns.pay.model.Tenpay;
import com.talderex.frodo.fangorns.pay.model.movie.Coupon;
import com.talderex.frodo.fangorns.pay.model.movie.TicketOrder;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.wxapi.WeixinHelper;

public class TicketPaymentActivity extends PaymentActivity {

    /**
     * Set from the fetched order's couponEntry and kept when a later order has none; its id, or
     * null without a coupon, goes into the prepay or sign request.
     */
    Coupon coupon;
    /**
     * Replaced by each successful order fetch and null before the first one.
     */
    TicketOrder order;

    public static void start(Activity activity, String subjectId, String ticketId,
                             String payType) {
        // The ticket id is stored under the "pay_id" key.
        Intent intent = new Intent(activity, TicketPaymentActivity.class);
        intent.putExtra("subject_id", subjectId);
        intent.putExtra("pay_id", ticketId);
        intent.putExtra("pay_type", payType);
        activity.startActivity(intent);
    }

    @Override
    public final void startPayment() {
        // The check is an exact, case-sensitive match on the two supported types, and anything
        // else, including null, closes the page. The case-insensitive branches in the callback
        // therefore always see one of these two types.
        if (!"alipay".equals(payType) && !"wechat".equals(payType)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(payId)) {
            finish();
            return;
        }

        // Posted before the fetch, so the bundle holds the order field as it stands now, which is
        // null on the first call.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        BusProvider.getInstance().post(new BusProvider.BusEvent(5135, bundle));

        // The progress shown here is dismissed in whichever callback answers the order fetch.
        showProgress("");
        HttpRequest request = SubjectApi.getTicketOrder(payId, new Listener<TicketOrder>() {
            @Override
            public void onSuccess(TicketOrder ticketOrder) {
                dismissDialog();
                // A null order only dismisses the dialog: no payment starts and the page stays
                // open.
                if (ticketOrder != null) {
                    order = ticketOrder;
                    if (ticketOrder.couponEntry != null) {
                        coupon = ticketOrder.couponEntry;
                    }

                    if ("wechat".equalsIgnoreCase(payType)) {
                        // Without WeChat installed, the page finishes with code -100 and no bus
                        // event is posted.
                        if (!WeixinHelper.isWeixinInstalled(TicketPaymentActivity.this)) {
                            finishWithErrorCode(-100);
                            return;
                        }
                        String couponId = coupon != null ? coupon.id : null;
                        HttpRequest request = PayApi.getTenpayPrepayRequest(
                                order.id, couponId, new Listener<Tenpay>() {
                                    @Override
                                    public void onSuccess(Tenpay tenpay) {
                                        dismissDialog();
                                        if (tenpay != null) {
                                            // The prepay data is stored in the inherited tenpay
                                            // field, and canUpdateCouponEntry is cleared, before
                                            // the WeChat payment starts.
                                            TicketPaymentActivity.this.tenpay = tenpay;
                                            order.canUpdateCouponEntry = false;
                                            startWechatPayment();
                                        } else {
                                            dismissDialog();

                                            postFailureAndFinish();
                                        }
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public boolean onError(FrodoError err) {
                                        dismissDialog();

                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payment_subject_id", subjectId);
                                        bundle.putString("key_payment_id", payId);
                                        // With an error, codes 3150, 3151 and 3152 give the
                                        // order-expired string and any other error gives the
                                        // helper's message. A null error posts the two ids with no
                                        // message.
                                        if (err != null) {
                                            String errorMsg = "";
                                            if (err.apiError != null) {
                                                if (err.apiError.code == 3150 ||
                                                        err.apiError.code == 3151 ||
                                                        err.apiError.code == 3152) {
                                                    errorMsg = getString(R.string.error_order_is_expired);
                                                } else {
                                                    errorMsg = ErrorMessageHelper.getErrorMessage(err);
                                                }
                                            } else {
                                                errorMsg = ErrorMessageHelper.getErrorMessage(err);
                                            }

                                            bundle.putString("message", errorMsg);
                                        }
                                        BusProvider.getInstance()
                                                .post(new BusProvider.BusEvent(5149, bundle));
                                        finish();
                                        return false;
                                    }
                                });
                        // Tagged with the activity, like the outer order request and the Alipay
                        // request, before being handed to addRequest.
                        request.tag = TicketPaymentActivity.this;
                        addRequest(request);
                    } else if ("alipay".equalsIgnoreCase(payType)) {
                        String couponId = coupon != null ? coupon.id : null;
                        HttpRequest request = PayApi.getAlipaySignRequest(
                                order.id, couponId, new Listener<AlipaySign>() {
                                    @Override
                                    public void onSuccess(AlipaySign alipaySign) {
                                        dismissDialog();
                                        if (alipaySign != null) {
                                            order.canUpdateCouponEntry = false;
                                            // The sign reply is turned into the inherited
                                            // orderString field before the Alipay payment starts.
                                            orderString = PayUtils.buildAlipaySignString(alipaySign);
                                            startAlipayPayment();
                                        } else {
                                            postFailureAndFinish();
                                        }
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public boolean onError(FrodoError err) {
                                        dismissDialog();

                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payment_subject_id", subjectId);
                                        bundle.putString("key_payment_id", payId);
                                        // Same message mapping as in the WeChat branch: codes 3150
                                        // to 3152 give the order-expired string.
                                        if (err != null) {
                                            String errorMsg = "";
                                            if (err.apiError != null) {
                                                if (err.apiError.code == 3150 ||
                                                        err.apiError.code == 3151 ||
                                                        err.apiError.code == 3152) {
                                                    errorMsg = getString(R.string.error_order_is_expired);
                                                } else {
                                                    errorMsg = ErrorMessageHelper.getErrorMessage(err);
                                                }
                                            } else {
                                                errorMsg = ErrorMessageHelper.getErrorMessage(err);
                                            }

                                            bundle.putString("message", errorMsg);
                                        }
                                        BusProvider.getInstance()
                                                .post(new BusProvider.BusEvent(5149, bundle));
                                        finish();
                                        return false;
                                    }
                                });
                        request.tag = TicketPaymentActivity.this;
                        addRequest(request);
                    }
                }
            }
        }, new ErrorListener() {
            // A failed order fetch closes the page before any payment type is tried, using the
            // same message mapping as the prepay and sign errors.
            @Override
            public boolean onError(FrodoError err) {
                dismissDialog();

                Bundle bundle = new Bundle();
                bundle.putString("key_payment_subject_id", subjectId);
                bundle.putString("key_payment_id", payId);
                if (err != null) {
                    String errorMsg = "";
                    if (err.apiError != null) {
                        if (err.apiError.code == 3150 ||
                                err.apiError.code == 3151 ||
                                err.apiError.code == 3152) {
                            errorMsg = getString(R.string.error_order_is_expired);
                        } else {
                            errorMsg = ErrorMessageHelper.getErrorMessage(err);
                        }
                    } else {
                        errorMsg = ErrorMessageHelper.getErrorMessage(err);
                    }
                    bundle.putString("message", errorMsg);
                }
                BusProvider.getInstance().post(new BusProvider.BusEvent(5149, bundle));
                finish();
                return false;
            }
        });
        // The outer request is tagged with the activity and handed to addRequest like the nested
        // ones.
        request.tag = this;
        addRequest(request);
    }

    /**
     * Posts bus event 5149 with only the subject and payment ids, for a prepay or sign reply
     * without data, and closes the page.
     */
    private void postFailureAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("key_payment_subject_id", subjectId);
        bundle.putString("key_payment_id", payId);
        BusProvider.getInstance().post(new BusProvider.BusEvent(5149, bundle));
        finish();
    }
}
