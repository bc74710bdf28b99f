/*
 * Runs the admire flow on two cards: a cash card where the amount, note and sync choice are
 * entered, and a pay card where a channel is picked and payment runs. onCreate resolves an
 * IAdmireStrategy from the type extra and may load the admired user through it. Only after that
 * does it call setupViews to bind both cards. Confirming the cash card in AdmireCashImplement
 * flips to the pay card. Choosing a channel in onPayTypeChanged either creates an order and hands
 * it to PaymentActivity, or pays directly for the DOUBAN type, and external outcomes come back as
 * bus events in onEventMainThread. The processingPay and paySuccessful flags are saved across
 * recreation and decide what the pay card shows.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.CircleProgressView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.pay.PayUtils;
import com.talderex.frodo.fangorns.pay.PaymentActivity;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.admire.model.DonateOrder;
import com.talderex.frodo.fangorns.pay.model.DouPayResult;
import com.talderex.frodo.fangorns.pay.model.DoubanWallet;
import com.talderex.frodo.fangorns.pay.model.Tenpay;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.frodo.wxapi.WeixinHelper;

public class AdmireActivity extends BaseActivity implements AdmirePayInterface {
    private String id;
    private String type;
    private boolean wechatInstalled;

    /**
     * Current form values. onConfirm and onSaveInstanceState copy them from cashView, so between
     * those calls they can differ from what is on the cash card.
     */
    float money;
    PayType payType;
    boolean syncToDouban;
    String desc;
    /**
     * showPayProcessing, showPaySuccess and showPayFailure each set both this flag and
     * paySuccessful, so after any of them at most one of the two is true.
     */
    boolean processingPay;
    /**
     * Success message taken from the created order or the direct-pay result, and passed on to
     * AdmireSuccessActivity.
     */
    String admireThanks;
    /**
     * Id of the last created order; it is set only in the order-creation success callback.
     */
    private String payId;
    /**
     * Holds -1 until loadWalletBalance receives a balance; it is saved and restored with the rest
     * of the state.
     */
    float walletBalance;
    boolean paySuccessful;
    AdmireCashView cashView;
    AdmirePayView payView;
    Animator payViewFlipInAnimator;
    Animator cashViewFlipOutAnimator;
    IAdmireStrategy strategy;
    /**
     * Becomes true once the cash card is confirmed. It decides which card setupViews shows and
     * whether onResume refreshes the pay card.
     */
    boolean showPayView;
    private AdmireCashImplement cashImplement;
    private CircleProgressView.OnLoadFinishInterface loadFinishListener;
    /**
     * Set only after the admired user has loaded, so it stays false when the lookup fails or is
     * skipped on a fresh launch.
     */
    boolean showSync;
    /**
     * These start as empty strings and are replaced only by a successful user lookup or a restore.
     */
    String userName = "";
    String userAvatar = "";
    String userGender = "";

    /**
     * onCreate needs only the type and id extras; the page_uri extra is attached only when it is
     * non-empty.
     */
    public static void start(Activity activity, String type, String id, String pageUri) {
        Intent intent = new Intent(activity, AdmireActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        if (!TextUtils.isEmpty(pageUri)) {
            intent.putExtra("page_uri", pageUri);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentViewLayoutResource(R.layout.admire_activity);
        View layout = findViewById(R.id.new_admire_container);
        cashView = (AdmireCashView) layout.findViewById(R.id.new_admire_cash);
        payView = (AdmirePayView) layout.findViewById(R.id.new_admire_pay);
        // On KITKAT and older, both cards are switched to software layers before anything is bound
        // to them.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            payView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A fresh launch reads id and type from the intent and starts on the cash card with
        // defaults: amount 2, the stored sync preference and the WECHAT channel.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
            type = intent.getStringExtra("type");
            money = 2;
            syncToDouban = PrefUtils.getBoolean3(this, "key_admire_sync_to_douban", true);
            walletBalance = -1;
            payType = PayType.WECHAT;
            showPayView = false;
        } else {
            id = savedInstanceState.getString("id");
            type = savedInstanceState.getString("type");
            userName = savedInstanceState.getString("user_name");
            userAvatar = savedInstanceState.getString("user_avatar");
            userGender = savedInstanceState.getString("user_gender");
            money = savedInstanceState.getFloat("money");
            syncToDouban = savedInstanceState.getBoolean("sync");
            showSync = savedInstanceState.getBoolean("show_sync");
            desc = savedInstanceState.getString("desc");
            showPayView = savedInstanceState.getBoolean("show_pay_view");
            payId = savedInstanceState.getString("pay_id");
            // The saved pay type is an int compared against each PayType's value; any value
            // matching neither ALIPAY nor WECHAT falls back to DOUBAN.
            int payType = savedInstanceState.getInt("pay_type");
            if (payType == PayType.ALIPAY.value) {
                this.payType = PayType.ALIPAY;
            } else if (payType == PayType.WECHAT.value) {
                this.payType = PayType.WECHAT;
            } else {
                this.payType = PayType.DOUBAN;
            }
            processingPay = savedInstanceState.getBoolean("processing_pay");
            walletBalance = savedInstanceState.getFloat("wallet");
            admireThanks = savedInstanceState.getString("admire_thanks");
            paySuccessful = savedInstanceState.getBoolean("pay_successful");
        }
        // A type with no matching strategy shows a toast and finishes, returning before it
        // registers on the bus or sends any request.
        strategy = AdmireUtils.findStrategy(type);
        if (strategy == null) {
            Toaster.showAltTextRes(
                    AppContext.getApplication(),
                    R.string.cannot_admire,
                    AppContext.getApplication());
            finish();
            return;
        }
        // Registration happens before any payment can start, so bus events reach
        // onEventMainThread; onDestroy unregisters.
        BusProvider.getBus().register(AdmireActivity.this);
        String url = strategy.buildUrl(type, id);
        // With no URL from the strategy, the user lookup is skipped and the cash card is bound
        // with the current user fields and showSync.
        if (TextUtils.isEmpty(url)) {
            setupViews();
            return;
        }
        // Load the admired user first; the views are set up whether or not this succeeds
        HttpRequest.Builder<Object> builder = new HttpRequest.Builder<>()
                .method(0)
                .url(url);
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The strategy turns a response of its own data type into a User. showSync is
                // switched on only on this path.
                User user = strategy.extractUser(result);
                userName = user.name;
                userAvatar = user.avatar;
                userGender = user.gender;
                showSync = true;
                setupViews();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                setupViews();
                return false;
            }
        };
        HttpRequest request = builder
                .responseType(strategy.getDataType())
                .build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Current values are pulled from both cards first, so the bundle holds what the user has
        // typed or chosen and not the copies last taken into the fields.
        money = cashView.getAdmireMoney();
        syncToDouban = cashView.getSyncToDouban();
        desc = cashView.getDesc();
        savedInstanceState.putString("id", id);
        savedInstanceState.putString("type", type);
        savedInstanceState.putString("user_name", userName);
        savedInstanceState.putString("user_avatar", userAvatar);
        savedInstanceState.putString("user_gender", userGender);
        savedInstanceState.putFloat("money", money);
        savedInstanceState.putBoolean("sync", syncToDouban);
        savedInstanceState.putString("desc", desc);
        savedInstanceState.putBoolean("show_pay_view", showPayView);
        savedInstanceState.putBoolean("show_sync", showSync);
        // The pay type is stored as the pay card's int, which onCreate maps back through the
        // PayType values.
        int payType = payView.getPayType();
        processingPay = payView.getProcessingPay();
        savedInstanceState.putString("pay_id", payId);
        savedInstanceState.putInt("pay_type", payType);
        savedInstanceState.putBoolean("processing_pay", processingPay);
        savedInstanceState.putFloat("wallet", walletBalance);
        savedInstanceState.putString("admire_thanks", admireThanks);
        savedInstanceState.putBoolean("pay_successful", paySuccessful);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WeChat installation is checked again on each resume while the pay card is showing, so
        // the channel choice follows the device's current state.
        if (showPayView) {
            refreshPayView();
        }
    }

    /**
     * Runs once the user lookup finishes, fails or is skipped. It binds both cards from the
     * current fields, so it must run after onCreate has set or restored them.
     */
    final void setupViews() {
        cashImplement = new AdmireCashImplement(this);
        cashView.bind(cashImplement, userName, userAvatar, userGender, syncToDouban, showSync, money, desc);
        // When the progress animation ends, a successful payment opens AdmireSuccessActivity with
        // the amount and thanks; otherwise the progress is hidden. Unlike the listener built in
        // onConfirm, this one does not finish the activity.
        loadFinishListener = new CircleProgressView.OnLoadFinishInterface() {
            @Override
            public final void onLoadFinish() {
                if (paySuccessful) {
                    AdmireSuccessActivity.start(AdmireActivity.this, money, admireThanks);
                } else {
                    payView.hideProgress(false);
                }
            }
        };
        payView.bind(money, walletBalance, payType, processingPay, loadFinishListener, this);
        // A recreated activity that was on the pay card shows that card at once, without the flip.
        // It reloads the wallet for a logged-in user and resumes the processing or success
        // display.
        if (showPayView) {
            cashView.setVisibility(View.GONE);
            payView.setVisibility(View.VISIBLE);
            if (FrodoAccountManager.getInstance().isLogin()) {
                loadWalletBalance(FrodoAccountManager.getInstance().getUserId());
            }
            if (processingPay) {
                showPayProcessing();
            } else if (paySuccessful) {
                showPaySuccess();
            }
        } else {
            cashView.setVisibility(View.VISIBLE);
            payView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: payType WECHAT with WeChat not installed becomes ALIPAY before the card is updated;
     * with WeChat installed the choice stays.
     */
    void refreshPayView() {
        wechatInstalled = WeixinHelper.isWeixinInstalled(this);
        if (!wechatInstalled && payType == PayType.WECHAT) {
            payType = PayType.ALIPAY;
        }
        payView.setPayType(wechatInstalled, payType);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(AdmireActivity.this);
        // Stops the pay card's progress animators before the activity is torn down.
        this.payView.binding.progressView.cancelAnimators();
        super.onDestroy();
    }

    /**
     * Only a success updates the balance. No error listener is set here, so a failed request
     * leaves walletBalance as it was.
     */
    void loadWalletBalance(String userId) {
        HttpRequest.Builder<DoubanWallet> builder = AdmireApi.walletRequest(userId);
        builder.listener = new Listener<DoubanWallet>() {
            @Override
            public void onSuccess(DoubanWallet doubanWallet) {
                walletBalance = doubanWallet.balance;
                payView.setDoubanWalletBalance(walletBalance);
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    private void showPayProcessing() {
        paySuccessful = false;
        processingPay = true;
        payView.startProcessing();
    }

    public final void showPaySuccess() {
        paySuccessful = true;
        processingPay = false;
        payView.stopProcessing();
    }

    /**
     * Unlike showPaySuccess, which goes through payView.stopProcessing, this resets the pay card's
     * own processingPay field and loading state directly.
     */
    public final void showPayFailure() {
        paySuccessful = false;
        processingPay = false;
        payView.processingPay = false;
        payView.binding.setLoading(false);
        payView.binding.progressView.stopLoading(false);
    }

    @Override
    public void onClickPayClose(View v) {
        finish();
    }

    @Override
    public final void onPayTypeChanged(boolean processingPay, final PayType payType) {
        // A channel change is ignored while a payment is in progress, so repeated taps cannot
        // start a second order. Otherwise the card enters processing before any request is sent.
        if (processingPay) {
            if (AppContext.isDebug()) {
                Log.w("AdmireActivity", "still processing admire");
            }
            return;
        }
        showPayProcessing();

        // Non-DOUBAN channels first create a server order whose orderString carries the payment
        // parameters. Payment then continues in PaymentActivity, and this activity waits for the
        // bus event handled in onEventMainThread.
        if (payType != PayType.DOUBAN) {
            HttpRequest.Builder<DonateOrder> builder = AdmireApi.donateCreateRequest(
                    money, id, type, desc, payType.type, syncToDouban);
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    showPayFailure();
                    Toaster.showAltText(AdmireActivity.this,
                            getString(R.string.admire_create_order_failed,
                            ErrorMessageHelper.getErrorMessage(error)), this);
                    return true;
                }
            };
            builder.listener = new Listener<DonateOrder>() {
                @Override
                public void onSuccess(DonateOrder donateOrder) {
                    admireThanks = donateOrder.successMessage;
                    payId = donateOrder.id;
                    // ALIPAY passes the orderString on unchanged; an empty one fails here and the
                    // activity stays on the pay card.
                    if (payType == PayType.ALIPAY) {
                        if (TextUtils.isEmpty(donateOrder.orderString)) {
                            showPayFailure();
                            Toaster.showAltTextRes(AdmireActivity.this,
                                    R.string.admire_create_order_failed_non_param, this);
                        } else {
                            PaymentActivity.startAlipayActivity(
                                    AdmireActivity.this,
                                    id,
                                    donateOrder.id,
                                    donateOrder.orderString);
                        }
                    } else if (payType == PayType.WECHAT) {
                        // For WECHAT the orderString must parse as JSON into Tenpay. A parse
                        // exception or a null result is treated as a missing-parameter failure.
                        Tenpay tenpay = null;
                        try {
                            tenpay = GsonHelper.getGson().fromJson(donateOrder.orderString, Tenpay.class);
                        } catch (Exception ignored) {
                        }
                        if (tenpay == null) {
                            showPayFailure();
                            Toaster.showAltTextRes(AdmireActivity.this,
                                    R.string.admire_create_order_failed_non_param, this);
                        } else {
                            PaymentActivity.startWechatActivity(
                                    AdmireActivity.this,
                                    id,
                                    donateOrder.id,
                                    tenpay);
                        }
                    }
                }
            };
            HttpRequest request = builder.build();
            FrodoApi.getInstance().submit(request);
        } else {
            // The DOUBAN channel pays in a single request with no order step, so success is shown
            // right here instead of waiting for a bus event.
            HttpRequest.Builder<DouPayResult> builder = AdmireApi.donatePayRequest(
                    money, id, type, desc, syncToDouban);
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    showPayFailure();
                    Toaster.showAltText(AdmireActivity.this,
                            getString(R.string.admire_failed,
                            ErrorMessageHelper.getErrorMessage(error)), this);
                    return false;
                }
            };
            builder.listener = new Listener<DouPayResult>() {
                @Override
                public void onSuccess(DouPayResult douPayResult) {
                    admireThanks = douPayResult.successMessage;
                    PayUtils.postPaymentResult(id, payId, "douban", null, 0);
                    showPaySuccess();
                }
            };
            HttpRequest request = builder.build();
            FrodoApi.getInstance().submit(request);
        }
    }

    /**
     * Only bus events of type 1079 that carry extras are handled, and payment types other than
     * alipay and wechat are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1079) {
            if (event.extras != null) {
                String payType = event.extras.getString("key_payment_type");
                event.extras.getString("key_payment_subject_id");
                event.extras.getString("key_payment_id");
                String result = event.extras.getString("key_payment_result");

                int errCode = event.extras.getInt("key_payment_err_code");

                if ("alipay".equals(payType)) {
                    // Only the exact result string "9000" counts as success; anything else, null
                    // included, is a failure.
                    if (TextUtils.equals(result, "9000")) {
                        showPaySuccess();
                    } else {
                        showPayFailure();
                        int resultCode = -1;
                        try {
                            resultCode = Integer.parseInt(result);
                        } catch (Exception ignored) {
                            // a missing or non-numeric result keeps -1
                        }
                        // The numeric code selects the error text. If PayUtils returns an empty
                        // message, no toast is shown but the failure state still stands.
                        String msg = PayUtils.getAlipayErrorMessage(this, resultCode);
                        if (!TextUtils.isEmpty(msg)) {
                            Toaster.showAltText(this, msg, this);
                        }
                    }
                } else if ("wechat".equals(payType)) {
                    // Bundle.getInt returns 0 for a missing key, so a wechat event without an
                    // error code counts as success.
                    if (errCode == 0) {
                        showPaySuccess();
                    } else {
                        String msg = PayUtils.getWechatErrorMessage(this, errCode);
                        if (!TextUtils.isEmpty(msg)) {
                            Toaster.showAltText(this, msg, this);
                        }

                        showPayFailure();
                    }
                }
            }
        }
    }
}
