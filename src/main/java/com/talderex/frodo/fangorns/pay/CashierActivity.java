/*
 * Runs a bottom-sheet payment dialog for one order. It resolves the order id from intent extras or
 * a payment URI, fetches the order, then switches between panels (payment, voucher selection,
 * share) that are inflated lazily from view stubs. currentView tracks the visible panel and drives
 * both the slide animations between panels and what Back does. Child views call back through the
 * public show and animate methods and the voucher and payment-method callbacks, which push the
 * changed order or pay type into the pay view and return to it. Exiting plays a slide-out
 * animation and, for a successful order, posts a bus event with the payment id before finishing.
 */
package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both selection callbacks so the voucher and payment-method panels can hand their
 * results back to this activity.
 */
public class CashierActivity extends BaseActivity implements CashierPaymentMethodSelectView.PaymentMethodSelectCallback,
        CashierVoucherSelectView.VoucherSelectedCallback {

    /**
     * Intent extra keys for a direct order id or a payment URI; when the URI matches the payment
     * pattern, its id replaces the one from EXTRA_ORDER_ID.
     */
    static String EXTRA_ORDER_ID = "order_id";
    static String EXTRA_ORDER_URI = "order_uri";
    @BindView(R.id.order_progress)
    FooterView mOrderProgress;

    @BindView(R.id.layer)
    View mLayer;
    @BindView(R.id.dialog_content)
    ViewGroup mContent;

    @BindView(R.id.pay_layout)
    ViewStub mPayViewStub;
    @BindView(R.id.pay_success_layout)
    ViewStub mPaySuccessViewStub;
    @BindView(R.id.payment_select_layout)
    ViewStub mPaymentMethodSelectViewStub;
    @BindView(R.id.voucher_select_layout)
    ViewStub mVoucherViewStub;
    @BindView(R.id.bury_view)
    FrameLayout mBuryView;

    /**
     * Panels inflated on first use from their stubs; each stays null until its show method first
     * runs.
     */
    CashierPayView payView;
    CashierPaySuccessView paySuccessView;
    CashierPaymentMethodSelectView paymentMethodSelectView;
    CashierVoucherSelectView voucherSelectView;

    String orderId;
    Order order;
    /**
     * The dt_time_source query parameter of the order URI, handed to the pay view; it stays null
     * when no URI was given.
     */
    String source = null;

    /**
     * The panel now on screen, compared by identity to choose animations and Back handling; it is
     * null until the order has loaded.
     */
    View currentView;

    /**
     * When preIntent is given it is reused and retargeted to this activity, so its extras carry
     * over. With a postIntent, both are started together with the cashier last in the array, so
     * the cashier sits on top and postIntent shows once it finishes.
     */
    public static void start(Activity activity, String orderUri, Intent preIntent, Intent postIntent) {
        Intent intent;
        if (preIntent == null) {
            intent = new Intent(activity, CashierActivity.class);
        } else {
            intent = preIntent.setClass(activity, CashierActivity.class);
        }
        intent.putExtra(EXTRA_ORDER_URI, orderUri);
        if (postIntent == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivities(new Intent[]{postIntent, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_cashier);
        ButterKnife.bind(this);

        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

        String uri = getIntent().getStringExtra(EXTRA_ORDER_URI);
        if (!TextUtils.isEmpty(uri)) {
            // Accepts the payment path with an optional trailing slash and query string, and group
            // 1 is the numeric order id. The source parameter is read even when the pattern does
            // not match.
            Pattern pattern = Pattern.compile("douban://talderex.com/order/(\\d+)/payment[/]?(\\?.*)?");
            Matcher matcher = pattern.matcher(uri);
            if (matcher.matches()) {
                orderId = matcher.group(1);
            }
            source = Uri.parse(uri).getQueryParameter("dt_time_source");
        }

        // Without an order id, or without a logged-in user, the activity closes before any
        // listeners are wired or the order is loaded.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        hideSupportActionBar();

        if (!FrodoAccountManager.getInstance().isLogin()) {
            finish();
            return;
        }

        // Tapping the dimmed layer exits. The no-op listener on the content makes it clickable, so
        // taps inside the dialog are consumed there.
        mLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // The content slides up over 300 ms while the layer fades in; fillAfter keeps both views
        // in their end state.
        Animation animEnter = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        animEnter.setInterpolator(new DecelerateInterpolator());
        animEnter.setFillAfter(true);
        animEnter.setDuration(300);
        mContent.startAnimation(animEnter);

        Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animAlpha.setFillAfter(true);
        animAlpha.setInterpolator(new DecelerateInterpolator());
        mLayer.startAnimation(animAlpha);

        loadOrder(orderId);
    }

    /**
     * The pay view is seeded with order and source only when first inflated, so later order
     * changes reach it through setOrder, as in onVoucherSelected.
     */
    public final void showPayView() {
        if (payView == null) {
            payView = (CashierPayView) mPayViewStub.inflate();
            payView.setOrder(order);
            payView.setSource(source);
        }

        // Animates only when switching from another panel; the first call after loading just
        // records the pay view as current.
        if (currentView != null && currentView != payView) {
            currentView.setVisibility(View.GONE);
            payView.setVisibility(View.VISIBLE);
            payView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
            currentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        }
        currentView = payView;
    }

    /**
     * Every call re-seeds the voucher panel with the order, the selected id, a weak callback to
     * this activity and a cleared list, then reloads vouchers starting at 0.
     */
    public final void showVoucherSelectView(Order order, String selectedVoucherId) {
        if (voucherSelectView == null) {
            voucherSelectView = (CashierVoucherSelectView) mVoucherViewStub.inflate();
        }
        voucherSelectView.order = order;
        voucherSelectView.selectedVoucherId = selectedVoucherId;
        voucherSelectView.callback = new WeakReference<>(this);
        voucherSelectView.adapter.clear();
        // The no-voucher option is checked exactly when the selected voucher id is null or empty.
        if (TextUtils.isEmpty(voucherSelectView.selectedVoucherId)) {
            voucherSelectView.mSelectNoVoucher.setChecked(true);
        } else {
            voucherSelectView.mSelectNoVoucher.setChecked(false);
        }
        voucherSelectView.mSelectNoVoucherLayout.setOnClickListener(new NoVoucherClickListener(voucherSelectView));
        voucherSelectView.mSelectNoVoucher.setOnClickListener(new NoVoucherStatusClickListener(voucherSelectView));
        voucherSelectView.loadVouchers(0);

        // Slides in from the right, the mirror of showPayView's transition.
        if (currentView != null && currentView != voucherSelectView) {
            currentView.setVisibility(View.GONE);
            voucherSelectView.setVisibility(View.VISIBLE);
            voucherSelectView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
            currentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        }
        currentView = voucherSelectView;
    }

    /**
     * The early return keeps repeated calls from adding a second share view, and nothing happens
     * while finishing. currentView must already be set, because it is hidden below.
     */
    public final void showBuryView() {
        if (mBuryView.getVisibility() == View.VISIBLE || isFinishing()) {
            return;
        }
        View shareView = PayShareFactory.getPayShareView(this, order.target);
        mBuryView.setVisibility(View.VISIBLE);
        mBuryView.addView(shareView);

        currentView.setVisibility(View.GONE);
        currentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        mBuryView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        currentView = mBuryView;
    }

    @Override
    public void onExit() {
        // A successful order closes at once. Otherwise a confirmation dialog is shown, and both
        // answers are tracked with order "yes" or "no". Only the positive answer closes the
        // activity.
        if (order != null && TextUtils.equals(order.status, CashierPayView.STATUS_SUCCESS)) {
            animateOutAndFinish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_quit_payment)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("order", "yes");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Tracker.trackEvent(CashierActivity.this, "click_niffler_cancel_order", jsonObject.toString());
                            animateOutAndFinish();
                        }
                    })
                    .setNegativeButton(R.string.button_continue_pay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("order", "no");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Tracker.trackEvent(CashierActivity.this, "click_niffler_cancel_order", jsonObject.toString());
                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // From the pay, success or share panel, or before any panel exists, Back behaves like
        // tapping outside; from any other panel it returns to the pay view.
        if (currentView == null || currentView == payView
                || currentView == paySuccessView || currentView == mBuryView) {
            onExit();
        } else {
            showPayView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows progress and fetches the order by id, then either shows the pay view or closes with a
     * toast. On error, a retry text reloads the same id.
     */
    private void loadOrder(final String orderId) {
        mOrderProgress.showProgress();
        HttpRequest.Builder builder = PayApi.getOrderRequest(orderId);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                Order result = (Order) o;
                // Responses that arrive after the activity started finishing are ignored.
                if (!isFinishing()) {
                    CashierActivity.this.order = result;
                    // A null order, an order owned by another user, or one already in the success
                    // status is rejected, and the activity finishes.
                    if (CashierActivity.this.order == null || !Utils.isCurrentUserId(CashierActivity.this.order.userId)
                            || TextUtils.equals(CashierActivity.this.order.status, CashierPayView.STATUS_SUCCESS)) {
                        Toaster.showTextRes(AppContext.getApplication(), R.string.toast_order_invalid, AppContext.getApplication());
                        finish();
                        return;
                    }

                    mOrderProgress.hide();
                    if (CashierActivity.this.order != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
                        // A target kind of "4613" gets the cashier_dialog_time_member height; any
                        // other kind uses cashier_dialog_normal.
                        if (TextUtils.equals(CashierActivity.this.order.target.kind, "4613")) {
                            params.height = (int) Res.getDimensionPixelSize(R.dimen.cashier_dialog_time_member);
                        } else {
                            params.height = (int) Res.getDimensionPixelSize(R.dimen.cashier_dialog_normal);
                        }
                        mContent.setLayoutParams(params);
                    }
                    showPayView();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // No retry prompt is shown once the activity is finishing.
                if (isFinishing()) {
                    return false;
                }
                mOrderProgress.showText(R.string.error_click_to_retry_standard, new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        loadOrder(orderId);
                    }
                });
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Slides the content down over 300 ms while the layer fades out. finish runs only when the
     * slide ends, so the result event is posted just before the activity closes.
     */
    public final void animateOutAndFinish() {
        Animation animLeave = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        animLeave.setInterpolator(new AccelerateInterpolator());
        animLeave.setFillAfter(true);
        animLeave.setDuration(300);
        animLeave.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For a successful order, posts bus event 1080 carrying the payment id and, when
                // present, the share card.
                if (order != null && TextUtils.equals(order.status, CashierPayView.STATUS_SUCCESS)) {
                    Bundle result = new Bundle();
                    result.putString("key_payment_id", order.id);
                    if (order != null && order.shareCard != null) {
                        result.putParcelable("key_payment_share_card", order.shareCard);
                    }
                    BusProvider.BusEvent event = new BusProvider.BusEvent(1080, result);
                    BusProvider.getBus().post(event);

                    // When the share view was not shown and the target type is "bran_gift_bag", a
                    // toast is also shown.
                    if (mBuryView.getVisibility() != View.VISIBLE) {
                        if (TextUtils.equals(order.target.type, "bran_gift_bag")) {
                            Toaster.showTextRes(AppContext.getApplication(), R.string.toast_gift_no_send, AppContext.getApplication());
                        }
                    }
                }

                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContent.startAnimation(animLeave);

        Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animAlpha.setFillAfter(true);
        animAlpha.setInterpolator(new AccelerateInterpolator());
        mLayer.startAnimation(animAlpha);
    }

    /**
     * payView must already be inflated here; it is created by the first showPayView after the
     * order loads.
     */
    @Override
    public final void onVoucherSelected(Order order) {
        payView.setOrder(order);
        showPayView();
    }

    @Override
    public final void onPayTypeSelected(CashierPaymentMethodSelectView.PayType type) {
        payView.setPayType(type);
        showPayView();
    }

    /**
     * Holds the activity strongly and shows its share view when run.
     */
    static class ShowBuryViewRunnable implements Runnable {
        final CashierActivity activity;

        ShowBuryViewRunnable(CashierActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.showBuryView();
        }
    }
}
