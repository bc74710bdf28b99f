/*
 * Shows a ticket-purchase web page in a MovieTicketWebFragment and reacts to payment outcomes
 * posted on the app's event bus. The page url comes from the launch intent, and the activity
 * finishes at once without one. A cinema-page url with no query parameter enables a search item
 * that reloads the page with query=on. A payment-failure event sends the web view to a payment
 * view page with an error toast, while a payment-success event starts polling the ticket order by
 * payment id. Polling ends on a terminal order status or after repeated errors. It then loads a
 * payment result page, and a terminal status is also posted back on the bus.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.fangorns.model.UrlObject;
import com.talderex.frodo.fangorns.pay.PayUtils;
import com.talderex.frodo.fangorns.pay.model.movie.TicketOrder;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.MovieTicketWebFragment;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;

import java.util.regex.Pattern;

public class MovieTicketWebActivity extends WebActivity {
    /**
     * Set in onCreate for matching cinema urls. It drives both the search menu and isShareEnabled.
     */
    private boolean cinemaSearchEnabled = false;
    /**
     * Cleared once an order reaches a terminal status, after which queryOrderStatus returns
     * without sending a request.
     */
    private boolean pollingEnabled = true;
    /**
     * Counts queryOrderStatus calls over the activity's life, including calls made after polling
     * stops. The reply handlers compare it with 3.
     */
    private int retryCount = 0;
    /**
     * Taken from the extra keyed "boolean". When true, the action bar shows the movie ticket
     * title.
     */
    private boolean showMovieTitle = false;

    /**
     * The url goes in the LOAD_URL extra and the title flag in the extra keyed "boolean", the same
     * keys onCreate reads back.
     */
    public static void start(Activity activity, String url, boolean showMovieTitle) {
        Intent intent = new Intent(activity, MovieTicketWebActivity.class);
        intent.putExtra("com.talderex.frodo.LOAD_URL", url);
        intent.putExtra("boolean", showMovieTitle);
        activity.startActivity(intent);
        trackOpenSource(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.loadUrl = getIntent().getStringExtra("com.talderex.frodo.LOAD_URL");
        this.showMovieTitle = getIntent().getBooleanExtra("boolean", false);
        if (this.showMovieTitle) {
            getSupportActionBar().setTitle(R.string.title_movie_ticket);
        }
        // Without a url there is nothing to load, so the activity finishes, and bus registration
        // below is skipped as well.
        if (!TextUtils.isEmpty(this.loadUrl)) {
            this.urlObject = new UrlObject(this.loadUrl, false);
            if (AppContext.isDebug()) {
                LogUtils.debug("MovieTicketWebActivity", String.format("url[%1$s]", this.loadUrl));
            }
            // Only a fresh start creates the fragment. After a restore, the fragment manager has
            // already re-added it to the container, so it is looked up by id and given the
            // software layer again.
            if (savedInstanceState == null) {
                // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
                setRequestedOrientation(1);
                this.webFragment = MovieTicketWebFragment.newInstance4(this.loadUrl, true);
                this.webFragment.setSoftwareLayer();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, this.webFragment, "load_url[" + this.loadUrl + "]").commit();
            } else {
                this.webFragment = (MovieTicketWebFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
                this.webFragment.setSoftwareLayer();
            }
            // matches() requires the whole path to fit the pattern, so the trailing slash is
            // needed. For example, /subject/12/cinema/45/ enables search, while
            // /subject/12/cinema/45, or a url that already has a query parameter, does not.
            String path = Uri.parse(this.loadUrl).getPath();
            String query = Uri.parse(this.loadUrl).getQueryParameter("query");
            if (Pattern.compile("/subject/(\\d+)/cinema/(\\d+)[/]").matcher(path).matches() && TextUtils.isEmpty(query)) {
                this.cinemaSearchEnabled = true;
            }
            BusProvider.getBus().register(this);
            return;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown when cinema search is off.
        if (this.cinemaSearchEnabled) {
            getMenuInflater().inflate(R.menu.activity_movie_cinema_serach, menu);
            return true;
        }
        return false;
    }

    @Override
    public final boolean isShareEnabled() {
        return this.cinemaSearchEnabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cinema_search) {
            // The suffix joins any existing query, e.g. ".../cinema/45/" becomes
            // ".../cinema/45/?query=on".
            String query = this.loadUrl.contains("?") ? "&query=on" : "?query=on";
            String url = this.loadUrl + query;
            this.webFragment.loadUrl(url);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Handles two bus event types: 5149, which the debug log labels as a failed ticket-order
     * creation, and 1079, which it labels as a payment result. Every other type is ignored, as is
     * a 1079 event without extras.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        String tickId;
        String paymentId;
        String paymentType;
        String failedTickId;
        String failedPaymentId;
        String errorMsg;
        if (event.type == 5149) {
            Bundle extra = event.extras;
            if (extra != null) {
                String orderTickId = extra.getString("key_payment_subject_id");
                String orderPaymentId = extra.getString("key_payment_id");
                String orderErrorMsg = extra.getString("message");
                if (AppContext.isDebug()) {
                    Log.d("MovieTicketWebActivity", "event BUS_EVENT_CREATE_TICKET_ORDER_FAILED, tickId:" + orderTickId + ", paymentId:" + orderPaymentId + ", errorMsg:" + orderErrorMsg);
                }
                // An order-creation failure sends the page to the payment view for that ticket and
                // payment, with the event's message shown as a toast if present.
                removeQueryParam(orderErrorMsg, orderTickId, orderPaymentId);
                return;
            }
            return;
        }
        if (event.type == 1079 && event.extras != null) {
            Bundle extra = event.extras;
            String payType = extra.getString("key_payment_type");
            String payTickId = extra.getString("key_payment_subject_id");
            String payPaymentId = extra.getString("key_payment_id");
            String alipayResult = extra.getString("key_payment_result");
            int errCode = extra.getInt("key_payment_err_code");
            // Both branches assign the same three values. The debug branch only logs the event
            // first.
            if (!AppContext.isDebug()) {
                tickId = payTickId;
                paymentId = payPaymentId;
                paymentType = payType;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("event BUS_EVENT_PAY_RESULT, tickId:");
                sb.append(payTickId);
                sb.append(", paymentId:");
                sb.append(payPaymentId);
                sb.append(", type:");
                sb.append(payType);
                sb.append(", errCode:");
                sb.append(errCode);
                sb.append(", alipayResult:");
                sb.append(alipayResult);
                Log.d("MovieTicketWebActivity", sb.toString());
                tickId = payTickId;
                paymentId = payPaymentId;
                paymentType = payType;
            }
            // Alipay counts as paid only with result "9000". Any other result, including null, is
            // parsed to an int (-1 if it does not parse) for the error message lookup. WeChat is
            // judged by errCode: -100 selects the uninstall_wechat message, any other non-zero
            // code looks up a message, and 0 starts polling. Because getInt returns 0 for a
            // missing key, a WeChat event without a code also polls. Any other payment type is
            // ignored.
            if (!"alipay".equals(paymentType)) {
                if ("wechat".equals(paymentType)) {
                    if (errCode == -100) {
                        String error = getString(R.string.payment_failed_uninstall_wechat);
                        failedTickId = tickId;
                        failedPaymentId = paymentId;
                        errorMsg = error;
                    } else if (errCode != 0) {
                        // The code passed to the WeChat message lookup is parsed from
                        // key_payment_result, not taken from errCode.
                        int result = -1;
                        try {
                            result = Integer.parseInt(alipayResult);
                        } catch (Exception e) {
                        }
                        String wechatErrorMsg = PayUtils.getWechatErrorMessage(this, result);
                        failedTickId = tickId;
                        failedPaymentId = paymentId;
                        errorMsg = wechatErrorMsg;
                    } else {
                        queryOrderStatus(tickId, paymentId);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (!TextUtils.equals(alipayResult, "9000")) {
                    int result = -1;
                    try {
                        result = Integer.parseInt(alipayResult);
                    } catch (Exception e) {
                    }
                    String alipayErrorMsg = PayUtils.getAlipayErrorMessage(this, result);
                    failedTickId = tickId;
                    failedPaymentId = paymentId;
                    errorMsg = alipayErrorMsg;
                } else {
                    queryOrderStatus(tickId, paymentId);
                    return;
                }
            }
            // All failure paths meet here, loading the payment view page and toasting the chosen
            // message.
            removeQueryParam(errorMsg, failedTickId, failedPaymentId);
        }
    }

    /**
     * Both url builders return null unless both ids are non-empty, and their callers pass the
     * result to loadUrl unchanged.
     */
    private static String buildPayViewUrl(String tickId, String paymentId) {
        if (!TextUtils.isEmpty(tickId) && !TextUtils.isEmpty(paymentId)) {
            return "https://movie.example/ticket/" + tickId + "/pay/" + paymentId + "/view";
        }
        return null;
    }

    private static String buildPayResultUrl(String tickId, String paymentId) {
        if (!TextUtils.isEmpty(tickId) && !TextUtils.isEmpty(paymentId)) {
            return "https://movie.example/ticket/" + tickId + "/pay/" + paymentId + "/result";
        }
        return null;
    }

    /**
     * Loads the payment view page for the given ids and toasts errorMsg when it is non-empty. If
     * the web fragment is missing or detached, nothing happens, not even the toast.
     */
    private void removeQueryParam(String errorMsg, String tickId, String paymentId) {
        if (this.webFragment != null && this.webFragment.isAdded()) {
            String url = buildPayViewUrl(tickId, paymentId);
            this.webFragment.loadUrl(url);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toaster.showAltText(this, errorMsg, getApplicationContext());
            }
        }
    }

    /**
     * Same guard as the payment view path, but it loads the payment result page and shows no
     * toast.
     */
    private void loadResultPage(String tickId, String paymentId) {
        if (this.webFragment != null && this.webFragment.isAdded()) {
            String url = buildPayResultUrl(tickId, paymentId);
            this.webFragment.loadUrl(url);
        }
    }

    /**
     * Each call bumps retryCount before checking pollingEnabled, then sends one order request by
     * payment id. A non-terminal status, or an error while fewer than 3 calls have been made,
     * makes the reply handler call this again at once, with no delay. Example: three failing
     * replies in a row raise retryCount to 3, and the third onError toasts and loads the result
     * page.
     */
    private void queryOrderStatus(final String tickId, final String paymentId) {
        this.retryCount++;
        if (!this.pollingEnabled) {
            return;
        }
        HttpRequest<TicketOrder> request = SubjectApi.getTicketOrder(paymentId, new Listener<TicketOrder>() {
            @Override
            public void onSuccess(TicketOrder order) {
                if (order != null) {
                    // Issued, or paid and being issued, counts as success. Polling stops, event
                    // 5136 carries the order on the bus, and the result page loads.
                    if (order.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS") || order.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
                        MovieTicketWebActivity.this.pollingEnabled = false;
                        Bundle extras = new Bundle();
                        extras.putParcelable("order", order);
                        BusProvider.getBus().post(new BusProvider.BusEvent(5136, extras));
                        MovieTicketWebActivity.this.loadResultPage(tickId, paymentId);
                        return;
                    }
                    // An expired payment that is being or has been refunded stops polling, with
                    // the timeout toast and event 5137.
                    if (order.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING") || order.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
                        MovieTicketWebActivity.this.pollingEnabled = false;
                        Toaster.showAltTextRes(MovieTicketWebActivity.this, R.string.title_pay_timeout, this);
                        Bundle extras2 = new Bundle();
                        extras2.putParcelable("order", order);
                        BusProvider.getBus().post(new BusProvider.BusEvent(5137, extras2));
                        MovieTicketWebActivity.this.loadResultPage(tickId, paymentId);
                        return;
                    }
                    // A failed issue that is being or has been refunded stops polling, with the
                    // issue-failure toast and event 5138.
                    if (order.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING") || order.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
                        MovieTicketWebActivity.this.pollingEnabled = false;
                        Toaster.showAltTextRes(MovieTicketWebActivity.this, R.string.title_issue_fail, this);
                        Bundle extras3 = new Bundle();
                        extras3.putParcelable("order", order);
                        BusProvider.getBus().post(new BusProvider.BusEvent(5138, extras3));
                        MovieTicketWebActivity.this.loadResultPage(tickId, paymentId);
                        return;
                    }
                    // Any other status asks again immediately, and that call has already bumped
                    // retryCount before the check below.
                    MovieTicketWebActivity.this.queryOrderStatus(tickId, paymentId);
                }
                // For a non-terminal reply, the count here already includes the follow-up call.
                // Example: the reply to call 2 starts call 3, sees 3 here, and loads the result
                // page while call 3 is still pending. A null order starts no follow-up, so it
                // loads the result page only if this was call 3.
                if (MovieTicketWebActivity.this.retryCount == 3) {
                    MovieTicketWebActivity.this.loadResultPage(tickId, paymentId);
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once three or more calls have been made, the failure is final. ApiError codes
                // 3150, 3151 and 3152 get the expired-order message, any other error gets its
                // helper message, and then the result page loads. Below that count the request is
                // retried at once.
                if (MovieTicketWebActivity.this.retryCount >= 3) {
                    String errorMsg = ErrorMessageHelper.getErrorMessage(error);
                    if (error.apiError == null) {
                        Toaster.showAltText(MovieTicketWebActivity.this, errorMsg, this);
                    } else {
                        ApiError apiError = error.apiError;
                        if (apiError.code == 3150 || apiError.code == 3151 || apiError.code == 3152) {
                            Toaster.showAltTextRes(MovieTicketWebActivity.this, R.string.error_order_is_expired, this);
                        } else {
                            Toaster.showAltText(MovieTicketWebActivity.this, errorMsg, this);
                        }
                    }
                    MovieTicketWebActivity.this.loadResultPage(tickId, paymentId);
                } else {
                    MovieTicketWebActivity.this.queryOrderStatus(tickId, paymentId);
                }
                return true;
            }
        });
        request.body = this;
        addRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment found in the container receives every activity result, whatever the request
        // code.
        MovieTicketWebFragment fragment = (MovieTicketWebFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
