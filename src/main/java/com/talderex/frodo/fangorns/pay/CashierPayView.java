/*
 * Runs a checkout panel: it fills the goods, price, voucher and payment-method rows from an Order,
 * and starts payment when the pay button is tapped. A WeChat or Alipay payment that has something
 * to charge first fetches a signature and hands off to PaymentActivity. Every other case asks the
 * server to pay the order directly. A third-party result comes back as a bus event, and the order
 * is then polled until it reports success or the fourth query comes back failed. The view swaps
 * itself with sibling panels through CashierActivity's currentView field, and it listens on the
 * bus from construction until it is detached.
 */
package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.fangorns.pay.model.OrderTarget;
import com.talderex.frodo.fangorns.pay.model.Tenpay;
import com.talderex.frodo.fangorns.pay.model.ThirdPaySignature;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wxapi.WeixinHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierPayView extends LinearLayout {

    /**
     * Status strings compared against the status the server returns; a matching status is also
     * written into the held order.
     */
    public static String STATUS_SUCCESS = "success";
    public static String STATUS_FAILURE = "failure";

    /**
     * Current order, set by setOrder or replaced by an order bus event. Every click handler reads
     * this field at click time, so a handler sees the latest order rather than the one present
     * when it was attached.
     */
    Order order;

    @BindView(R.id.goods_icon)
    ImageView mGoodsIcon;
    @BindView(R.id.goods_name)
    TextView mGoodsName;
    @BindView(R.id.goods_sub_info)
    TextView mGoodsSubInfo;
    @BindView(R.id.member_discount_info)
    TextView mMemberDiscountInfo;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.voucher_hint)
    TextView mVoucherhint;

    @BindView(R.id.payment_icon)
    ImageView mPaymentIcon;
    @BindView(R.id.pay_notice)
    TextView mPayNotice;
    @BindView(R.id.pay_button_layout)
    View mPayButtonLayout;
    @BindView(R.id.pay_progress)
    ProgressBar mPayProgress;
    @BindView(R.id.pay_button_text)
    TextView mPayButtonText;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;
    @BindView(R.id.payment_layout)
    ViewGroup mPaymentLayout;
    @BindView(R.id.check_status_layout)
    ViewGroup mCheckStatusLayout;
    @BindView(R.id.voucher_layout)
    RelativeLayout mVoucherLayout;
    @BindView(R.id.check_status)
    CheckBox mCheckStatus;
    /**
     * Resolved from order.currency on each redraw; null when the code matches no PayCurrency
     * value.
     */
    private PayCurrency currency;

    /**
     * Chosen payment method. It is null only until updatePaymentIcon picks a default; after that
     * setPayType can change it but never clear it.
     */
    private CashierPaymentMethodSelectView.PayType payType = null;
    /**
     * Tracking label added to the confirm-click event, and only when it is non-empty.
     */
    private String source;

    public CashierPayView(Context context) {
        super(context);
        // Registers for bus events so payment results and order updates reach onEventMainThread;
        // paired with the unregister in onDetachedFromWindow.
        BusProvider.getBus().register(this);
    }

    public CashierPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the @BindView fields; setOrder and every method that touches these views works
        // only after inflation has finished.
        ButterKnife.bind(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detaches stops payment events from reaching a view
        // that is leaving the window.
        BusProvider.getBus().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setOrder(Order order) {
        this.order = order;
        // Redraws every row and re-attaches all click listeners from the new order.
        updateViews();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPayType(CashierPaymentMethodSelectView.PayType payType) {
        // A null argument keeps the current method. The icon is redrawn either way, and that
        // redraw also picks a default when no method is set yet.
        if (payType != null) {
            this.payType = payType;
        }
        updatePaymentIcon();
    }

    /**
     * Rebuilds the whole panel from order. The voucher and bottom-row checks read
     * order.target.type and order.target.kind directly, so the order must carry a target.
     */
    private void updateViews() {
        if (order.target != null && !TextUtils.isEmpty(order.target.coverUrl)) {
            mGoodsIcon.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(order.target.coverUrl).into(mGoodsIcon, null);
        } else {
            mGoodsIcon.setVisibility(View.GONE);
        }
        mGoodsName.setText(order.targetTitle);
        mGoodsSubInfo.setText(order.targetSubTitle);
        // The discount line shows as an underlined link only for valid discount info. Tapping it
        // opens the info's URI and finishes the host, so the context must be an Activity.
        if (order.memberDiscountInfo != null && order.memberDiscountInfo.isValid()) {
            mMemberDiscountInfo.setVisibility(View.VISIBLE);
            mMemberDiscountInfo.setText(order.memberDiscountInfo.title);
            mMemberDiscountInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mMemberDiscountInfo.getPaint().setAntiAlias(true);
            mMemberDiscountInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(order.memberDiscountInfo.uri);
                    ((Activity)getContext()).finish();
                }
            });
        } else {
            mMemberDiscountInfo.setVisibility(View.GONE);
        }

        // These target types and this target kind hide the voucher row entirely; the same kind
        // also hides the bottom row further down.
        if (TextUtils.equals(order.target.type, "fanta_question")
                || TextUtils.equals(order.target.type, "fanta_onlook")
                || TextUtils.equals(order.target.kind, "4613")) {
            mVoucherLayout.setVisibility(View.GONE);
        } else {
            mVoucherLayout.setVisibility(View.VISIBLE);
        }

        // The voucher hint has three states. With a bound voucher it shows the discount, so a
        // discount of 5.0 is formatted as "5". Without one it shows the usable count. When no
        // voucher is usable it shows grey no-voucher text.
        if (order.usableVouchersCount > 0) {
            if (order.voucher != null) {
                mVoucherhint.setText(Res.getFormattedString(R.string.cashier_bind_vouchers, formatAmount(order.voucher.discountAmount)));
                mVoucherhint.setTextColor(Res.getColor(R.color.btn_cashier_pay));
            } else {
                mVoucherhint.setText(Res.getFormattedString(R.string.cashier_usable_vouchers_count, String.valueOf(order.usableVouchersCount)));
                mVoucherhint.setTextColor(Res.getColor(R.color.btn_cashier_pay));
            }
        } else {
            mVoucherhint.setText(R.string.cashier_pay_no_voucher);
            mVoucherhint.setTextColor(Res.getColor(R.color.douban_gray_28_percent));
        }
        // Opens the voucher picker with the bound voucher id, or an empty id when none is bound;
        // only a CashierActivity host can show it.
        mVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String voucherId = "";
                if (order != null && order.voucher != null) {
                    voucherId = order.voucher.id;
                }
                if (getContext() instanceof CashierActivity) {
                    ((CashierActivity) getContext()).showVoucherSelectView(order, voucherId);
                }
            }
        });

        // The price is written only when the currency is known, so an unknown currency leaves the
        // price view's previous text in place.
        currency = findCurrency(order.currency);
        if (currency != null) {
            mPrice.setText(currency.symbol + " " + formatAmount(order.amount));
        }

        // Settles payType and its icon before any listener below reads it.
        updatePaymentIcon();

        mPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offered methods are rebuilt on each tap: WeChat only when its app is
                // installed, Alipay and balance always.
                List<CashierPaymentMethodSelectView.PayType> payTypes = new ArrayList<>();

                if (WeixinHelper.isWeixinInstalled(AppContext.getApplication())) {
                    payTypes.add(CashierPaymentMethodSelectView.PayType.WECHAT);
                }
                payTypes.add(CashierPaymentMethodSelectView.PayType.ALIPAY);
                payTypes.add(CashierPaymentMethodSelectView.PayType.DOUBAN);

                if (getContext() instanceof CashierActivity) {
                    CashierActivity activity = (CashierActivity) getContext();
                    double cnyBalance = order.cnyBalance;
                    double amount = order.amount;
                    // Inflate and set up the payment method list on first use
                    if (activity.paymentMethodSelectView == null) {
                        // The adapter receives the balance, the amount and the method list only on
                        // this first tap. Later taps reuse the same list, so an order change after
                        // that point does not refresh the options shown.
                        activity.paymentMethodSelectView = (CashierPaymentMethodSelectView) activity.mPaymentMethodSelectViewStub.inflate();
                        CashierPaymentMethodSelectView selectView = activity.paymentMethodSelectView;
                        // Held weakly as the selection callback.
                        selectView.callback = new WeakReference<>(activity);
                        CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter adapter =
                                new CashierPaymentMethodSelectView.PaymentMethodSelectorAdapter(selectView.getContext(),
                                        cnyBalance, amount);
                        selectView.mList.setAdapter(adapter);
                        adapter.addAll(payTypes);
                        selectView.mList.setOnItemClickListener(
                                new PaymentMethodItemClickListener(selectView, adapter));
                    }
                    // The slide animation runs only when another panel is showing; either way the
                    // method list becomes the activity's current panel.
                    if (activity.currentView != null && activity.currentView != activity.paymentMethodSelectView) {
                        View currentView = activity.currentView;
                        currentView.setVisibility(View.GONE);
                        currentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
                        activity.paymentMethodSelectView.setVisibility(View.VISIBLE);
                        activity.paymentMethodSelectView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_in));
                    }
                    activity.currentView = activity.paymentMethodSelectView;
                }
            }
        });

        mPayButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no method chosen the tap is refused with a toast and nothing is tracked.
                if (payType == null) {
                    Toaster.showAltTextRes(AppContext.getApplication(), R.string
                            .cashier_pay_way_is_none, this);
                    return;
                } else if (payType != CashierPaymentMethodSelectView.PayType.DOUBAN
                        && (order.amount != 0 || order.voucher == null)){
                    // Reached for WeChat or Alipay when the order costs something or has no
                    // voucher. For example, amount 0 with a bound voucher falls through to the
                    // direct-pay branch even when WeChat is chosen, and balance payment always
                    // does.
                    if (payType == CashierPaymentMethodSelectView.PayType.WECHAT) {
                        // Disables the pay, voucher and method rows until a listener re-enables
                        // them, so repeated taps do not submit more requests while one is pending.
                        showProcessing();
                        final HttpRequest.Builder<ThirdPaySignature> builder = PayApi
                                .getThirdPaySignatureRequest(order.id, "wechat");

                        builder.listener(new Listener<ThirdPaySignature>() {
                            @Override
                            public void onSuccess(ThirdPaySignature thirdPaySignature) {
                                mPayButtonLayout.setEnabled(true);
                                mVoucherLayout.setEnabled(true);
                                mPaymentLayout.setEnabled(true);
                                mPayProgress.setVisibility(GONE);
                                mPayButtonText.setText(R.string.cashier_pay_buttion);
                                // An empty signature ends the flow with no message, after the
                                // controls have been restored.
                                if (thirdPaySignature == null || TextUtils.isEmpty(thirdPaySignature.signature))
                                    return;

                                // The signature is a JSON string mapped to Tenpay. A parse
                                // exception is swallowed and leaves null, which leads to the error
                                // report and toast below.
                                Tenpay paySigature = null;
                                try {
                                    paySigature = GsonHelper.getGson().fromJson(thirdPaySignature
                                            .signature, Tenpay.class);
                                } catch (Exception e) {
                                }
                                if (paySigature != null) {
                                    PaymentActivity.startWechatActivity((Activity) getContext(),
                                            null, order.id, paySigature);
                                } else {
                                    String errMsg = getResources().getString(R
                                            .string.admire_create_order_failed_non_param);
                                    reportPaymentError(errMsg);
                                    Toaster.showAltTextRes(AppContext.getApplication(), R
                                            .string.admire_create_order_failed_non_param, this);
                                }
                            }
                        });
                        builder.errorListener(new ErrorListener() {
                            @Override
                            public boolean onError(final FrodoError error) {
                                mPayButtonLayout.setEnabled(true);
                                mVoucherLayout.setEnabled(true);
                                mPaymentLayout.setEnabled(true);
                                mPayProgress.setVisibility(GONE);
                                mPayButtonText.setText(R.string.cashier_pay_buttion);
                                // Only the controls are restored here; this path sends no tracking
                                // event.
                                return false;
                            }
                        });
                        HttpRequest<ThirdPaySignature> request = builder.build();
                        FrodoApi.getInstance().submit(request);

                    } else if (payType == CashierPaymentMethodSelectView.PayType.ALIPAY) {
                        showProcessing();
                        final HttpRequest.Builder<ThirdPaySignature> builder = PayApi
                                .getThirdPaySignatureRequest(order.id, "alipay");

                        builder.listener(new Listener<ThirdPaySignature>() {
                            @Override
                            public void onSuccess(ThirdPaySignature thirdPaySignature) {
                                mPayButtonLayout.setEnabled(true);
                                mVoucherLayout.setEnabled(true);
                                mPaymentLayout.setEnabled(true);
                                mPayProgress.setVisibility(GONE);
                                mPayButtonText.setText(R.string.cashier_pay_buttion);
                                if (thirdPaySignature == null || TextUtils.isEmpty(thirdPaySignature.signature))
                                    return;

                                // Alipay takes the raw signature string, whereas WeChat needs it
                                // parsed first.
                                PaymentActivity.startAlipayActivity((Activity) getContext(),
                                        null, order.id, thirdPaySignature.signature);
                            }
                        });
                        builder.errorListener(new ErrorListener() {
                            @Override
                            public boolean onError(final FrodoError error) {
                                mPayButtonLayout.setEnabled(true);
                                mVoucherLayout.setEnabled(true);
                                mPaymentLayout.setEnabled(true);
                                mPayProgress.setVisibility(GONE);
                                mPayButtonText.setText(R.string.cashier_pay_buttion);
                                return false;
                            }
                        });
                        HttpRequest<ThirdPaySignature> request = builder.build();
                        FrodoApi.getInstance().submit(request);
                    }
                } else {
                    showProcessing();
                    // Direct payment: the server pays the order itself and answers with the
                    // updated order.
                    final HttpRequest.Builder<Order> builder = PayApi.payOrderRequest(order.id);
                    builder.listener(new Listener<Order>() {
                        @Override
                        public void onSuccess(Order order) {
                            mPayButtonLayout.setEnabled(true);
                            mVoucherLayout.setEnabled(true);
                            mPaymentLayout.setEnabled(true);
                            mPayProgress.setVisibility(GONE);
                            mPayButtonText.setText(R.string.cashier_pay_buttion);
                            // The answer is ignored unless it belongs to the signed-in user, and
                            // any status other than success leaves the panel as it is.
                            if (order == null || !Utils.isCurrentUserId(order.userId))
                                return;

                            if (TextUtils.equals(order.status, STATUS_SUCCESS)) {
                                // Only the status of the held order changes; no other field of the
                                // server's answer is copied in.
                                CashierPayView.this.order.status = STATUS_SUCCESS;
                                showPaySuccess();
                            }
                        }
                    });
                    builder.errorListener(new ErrorListener() {
                        @Override
                        public boolean onError(final FrodoError error) {
                            mPayButtonLayout.setEnabled(true);
                            mVoucherLayout.setEnabled(true);
                            mPaymentLayout.setEnabled(true);
                            mPayProgress.setVisibility(GONE);
                            mPayButtonText.setText(R.string.cashier_pay_buttion);
                            // Unlike the third-party error paths, a direct-pay failure is sent to
                            // tracking with the server's error message.
                            String errMsg = ErrorMessageHelper.getErrorMessage(error);
                            reportPaymentError(errMsg);
                            return false;
                        }
                    });
                    HttpRequest<Order> request = builder.build();
                    FrodoApi.getInstance().submit(request);
                }

                // Tracking runs right after the request is submitted, before any answer arrives,
                // and is skipped when the order has no target.
                OrderTarget orderTarget = order.target;
                if (orderTarget != null) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("item_type", orderTarget.type);
                        params.put("item_id", orderTarget.id);
                        params.put("payment_method", (payType != null) ? payType.value : "null");
                        if (!TextUtils.isEmpty(source)) {
                            params.put("dt_time_source", source);
                        }
                        Tracker.trackEvent(getContext(), "click_payment_confirm", params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // This target kind hides the notice link, the notice dialog and the send-status switch.
        if (TextUtils.equals(order.target.kind, "4613")) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mPayNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mPayNotice.invalidate();
            mPayNotice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notice opens a dialog showing the order's annotation, with a lighter
                    // background dim when the window is available.
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.cashier_pay_notice_dialog_title).setMessage(order.annotation).setPositiveButton(R.string.cashier_pay_notice_dialog_ok, null).create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setDimAmount(0.3f);
                    }
                    dialog.show();
                }
            });
            // The send-status switch appears only when the order supports it, and it starts from
            // the server's sendStatus.
            if (order.supportSendStatus) {
                mCheckStatusLayout.setVisibility(View.VISIBLE);
                if (order.sendStatus) {
                    mCheckStatus.setChecked(true);
                } else {
                    mCheckStatus.setChecked(false);
                }
                mCheckStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox has already toggled itself when onClick runs, so the state is
                        // reset from order.sendStatus instead. The box shows the inverse of the
                        // last confirmed value, so a confirmed true becomes false, and that value
                        // is sent.
                        if (order.sendStatus) {
                            mCheckStatus.setChecked(false);
                        } else {
                            mCheckStatus.setChecked(true);
                        }
                        final HttpRequest.Builder<Order> builder = PayApi.updateOrderRequest(order.id, mCheckStatus.isChecked());
                        builder.listener(new Listener<Order>() {
                            @Override
                            public void onSuccess(Order order) {
                                // Only the server's answer becomes the confirmed value, so
                                // repeated taps flip from the last confirmed state rather than
                                // from the box's own state.
                                CashierPayView.this.order.sendStatus = order.sendStatus;
                            }
                        });
                        builder.errorListener(new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // On failure the box returns to the last confirmed value.
                                if (order.sendStatus) {
                                    mCheckStatus.setChecked(true);
                                } else {
                                    mCheckStatus.setChecked(false);
                                }
                                return false;
                            }
                        });
                        HttpRequest<Order> request = builder.build();
                        FrodoApi.getInstance().submit(request);
                    }
                });

                // Tapping anywhere on the row performs the same optimistic update as tapping the
                // box.
                mCheckStatusLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.sendStatus) {
                            mCheckStatus.setChecked(false);
                        } else {
                            mCheckStatus.setChecked(true);
                        }
                        final HttpRequest.Builder<Order> builder = PayApi.updateOrderRequest(order.id, mCheckStatus.isChecked());
                        builder.listener(new Listener<Order>() {
                            @Override
                            public void onSuccess(Order order) {
                                CashierPayView.this.order.sendStatus = order.sendStatus;
                            }
                        });
                        builder.errorListener(new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (order.sendStatus) {
                                    mCheckStatus.setChecked(true);
                                } else {
                                    mCheckStatus.setChecked(false);
                                }
                                return false;
                            }
                        });
                        HttpRequest<Order> request = builder.build();
                        FrodoApi.getInstance().submit(request);
                    }
                });
            } else {
                mCheckStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default when none is chosen: balance when it covers the amount. A balance of 30 against an
     * amount of 25 gives balance payment. A balance of 10 against 25 gives WeChat when its app is
     * installed, otherwise Alipay.
     */
    private void updatePaymentIcon() {
        if (payType == null) {
            if (order.cnyBalance >= order.amount) {
                payType = CashierPaymentMethodSelectView.PayType.DOUBAN;
            } else {
                if (WeixinHelper.isWeixinInstalled(getContext())) {
                    payType = CashierPaymentMethodSelectView.PayType.WECHAT;
                } else {
                    payType = CashierPaymentMethodSelectView.PayType.ALIPAY;
                }
            }
        }

        switch (payType) {
            case DOUBAN:
                mPaymentIcon.setImageResource(R.drawable.ic_launcher);
                break;
            case ALIPAY:
                mPaymentIcon.setImageResource(R.drawable.ic_ali_pay);
                break;
            case WECHAT:
                mPaymentIcon.setImageResource(R.drawable.ic_wechat_pay);
                break;
            default:
                break;
        }
    }

    /**
     * Whole values drop the decimal part: 12.0 gives "12", while 12.5 stays "12.5".
     */
    private static String formatAmount(double price) {
        if (price == Math.rint(price)) {
            return String.valueOf((int) price);
        } else {
            return String.valueOf(price);
        }
    }

    /**
     * Linear match on the currency code; returns null for a null or unknown code.
     */
    private static PayCurrency findCurrency(String type) {
        for (PayCurrency currency : PayCurrency.values()) {
            if (TextUtils.equals(currency.type, type)) {
                return currency;
            }
        }

        return null;
    }

    /**
     * Every submit path on the pay button calls this first, and each of its listeners undoes it.
     */
    private void showProcessing() {
        mPayButtonLayout.setEnabled(false);
        mVoucherLayout.setEnabled(false);
        mPaymentLayout.setEnabled(false);
        mPayProgress.setVisibility(VISIBLE);
        mPayButtonText.setText(R.string.admire_processing);
    }

    /**
     * Resets the poll counter so a later result starts a fresh round of up to four queries, then
     * logs the message. An empty message is put as null, which org.json treats as removing the
     * key, so the event then carries an empty object.
     */
    final void reportPaymentError(String errMsg){
        queryCount = 0;
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errMsg)) {
                params.put("error_messgae", errMsg);
            } else {
                params.put("error_messgae", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.trackEvent(getContext(), "payment_error",
                params.toString());
    }

    /**
     * Handles bus events on the main thread. One event type carries a third-party payment result
     * keyed by order id. Another carries a fresh order that replaces the held one and redraws the
     * panel.
     */
    public void onEventMainThread(BusProvider.BusEvent e) {
        if (e.type == 1079) {
            if (e.extras == null) {
                return;
            }
            String type = e.extras.getString("key_payment_type");
            e.extras.getString("key_payment_subject_id");
            String orderId = e.extras.getString("key_payment_id");
            String result = e.extras.getString("key_payment_result");
            int code = e.extras.getInt("key_payment_err_code");
            // Results for any other order id are ignored.
            if (!TextUtils.equals(orderId, order.id)) {
                return;
            }

            if ("alipay".equals(type)) {
                // Only the "9000" result string leads to polling. Any other string is parsed as an
                // error code, using -1 when it is not a number, and turned into a toast and an
                // error report.
                if (TextUtils.equals(result, "9000")) {
                    queryPaymentStatus();
                } else {
                    int errorCode = -1;
                    try {
                        errorCode = Integer.parseInt(result);
                    } catch (Exception ee) {
                    }
                    String errMsg = PayUtils.getAlipayErrorMessage(getContext(), errorCode);
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toaster.showAltText(AppContext.getApplication(), errMsg, this);
                    }
                    reportPaymentError(errMsg);
                }
            } else if ("wechat".equals(type)) {
                // For WeChat the integer code decides: 0 starts polling, and any other code is
                // shown and reported.
                if (code == 0) {
                    queryPaymentStatus();
                } else {
                    String errMsg = PayUtils.getWechatErrorMessage(getContext(), code);
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toaster.showAltText(AppContext.getApplication(), errMsg, this);
                    }
                    reportPaymentError(errMsg);
                }
            }
        } else if (e.type == 1081) {
            if (e.extras == null) {
                return;
            }
            Order order = e.extras.getParcelable("key_payment_order");
            if (order == null) {
                return;
            }
            // Replacing the order re-runs updateViews, which also re-attaches every listener.
            this.order = order;
            updateViews();
        }
    }

    /**
     * Counts status queries in the current polling round; only reportPaymentError resets it.
     */
    private int queryCount = 0;

    /**
     * Polls the order status. A failed answer re-queries at once, so counts 1 to 3 retry and count
     * 4 shows the failure dialog and reports. A success answer shows the success page, and any
     * other status ends polling silently. A network error also re-queries and raises the count.
     */
    private void queryPaymentStatus() {
        queryCount++;
        final HttpRequest.Builder<Order> builder = PayApi.getOrderRequest(order.id);
        builder.listener(new Listener<Order>() {
            @Override
            public void onSuccess(Order result) {
                if (result == null || TextUtils.equals(result.status, STATUS_FAILURE)) {
                    // A null answer counts as a failure just like a failure status.
                    order.status = STATUS_FAILURE;
                    if (queryCount == 4) {
                        if (result != null && !TextUtils.isEmpty(result.failureReason)) {
                            showVoucherFailureDialog(result.failureReason);
                        } else {
                            showVoucherFailureDialog(Res.getStringById(R.string.pay_failure_dialog_title));
                        }
                        reportPaymentError(Res.getStringById(R.string.pay_failure_dialog_title));
                    } else {
                        queryPaymentStatus();
                    }
                } else if (TextUtils.equals(result.status, STATUS_SUCCESS)) {
                    order.status = STATUS_SUCCESS;
                    showPaySuccess();
                }
            }
        });
        builder.errorListener(new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                queryPaymentStatus();
                return false;
            }
        });
        HttpRequest<Order> request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Ends the flow on a CashierActivity host. The hand-off branch needs the activity's order
     * marked success and this view's order carrying a callback URI; otherwise the success panel is
     * shown.
     */
    private void showPaySuccess() {
        if (getContext() instanceof CashierActivity) {
            CashierActivity activity = (CashierActivity) getContext();
            Order order = this.order;
            // Orders with a callback hand over to the caller instead of showing the success page
            if (order != null && TextUtils.equals(activity.order.status, STATUS_SUCCESS)
                    && !TextUtils.isEmpty(order.callbackUri)) {
                Utils.openUri(activity, order.callbackUri);
                activity.animateOutAndFinish();
                return;
            }
            // The success panel is inflated and given the order once; later calls reuse it without
            // passing the order again.
            if (activity.paySuccessView == null) {
                activity.paySuccessView = (CashierPaySuccessView) activity.mPaySuccessViewStub.inflate();
                activity.paySuccessView.setOrder(order);
            }
            if (activity.currentView != null && activity.currentView != activity.paySuccessView) {
                activity.currentView.setVisibility(View.GONE);
                activity.paySuccessView.setVisibility(View.VISIBLE);
                activity.paySuccessView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                activity.currentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
            }
            activity.currentView = activity.paySuccessView;
            // When a share helper exists for the target, a follow-up view is scheduled three
            // seconds after the success panel appears.
            if (PayShareFactory.create(activity, activity.order.target) != null) {
                activity.currentView.postDelayed(new CashierActivity.ShowBuryViewRunnable(activity), 3000L);
            }
        }
    }

    /**
     * Failure dialog with a custom layout. The positive button opens feedback and keeps the
     * cashier open, while the negative button closes both the dialog and the activity.
     */
    private void showVoucherFailureDialog(String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View statusView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_pay_failure_dialog, null);
        final TextView positive = (TextView) statusView.findViewById(R.id.positive);
        final TextView negative = (TextView) statusView.findViewById(R.id.negative);
        TextView content = (TextView) statusView.findViewById(R.id.content);
        content.setText(title);
        final Dialog dialog = builder.setView(statusView).create();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.launch((Activity) getContext(),
                        "douban://talderex.com/feedback?qtype_id=179&qtype_title=示例订单"
                );
                dialog.dismiss();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) getContext()).finish();
            }
        });
        dialog.show();
    }

    /**
     * Only CNY is defined, so findCurrency returns null for any other code. Its symbol and unit
     * text are read from resources when the enum class is first loaded.
     */
    public enum PayCurrency {
        CNY("CNY", Res.getStringById(R.string.rmb), Res.getStringById(R.string.rmb_unit));

        public final String type;
        public final String symbol;
        public final String text;

        PayCurrency(String type, String symbol, String text) {
            this.type = type;
            this.symbol = symbol;
            this.text = text;
        }
    }

}
