/*
 * Shows a web seat-selection page for one schedule and turns what it returns into an order
 * payment. firstLoad sends a user who is not logged in to login; otherwise it runs WandaUrlTask,
 * which fetches the page URL and any pending order. A ready-to-pay pending order opens a blocking
 * dialog to pay it (PaymentActivity, request 202) or cancel it (CancelTask); otherwise the WebView
 * loads the URL. When the page navigates to the custom scheme, OrderTask fetches that order, opens
 * PaymentActivity and finishes this activity. All dialogs share mDialog, and each one is dismissed
 * through clearDialog before it is replaced.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talderex.api.ApiError;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.WandaInfo;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.Constants;
import com.talderex.movie.R;
import com.talderex.movie.PaymentActivity;
import com.talderex.movie.app.WandaBindActivityImp;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.ErrorView;

import natalya.log.NLog;

public class WandaSeatFragment extends BaseFragment{

    /**
     * Message code the WebChromeClient posts and mHandler consumes.
     */
    private static final int PROGRESS_CHANGED = 200;
    /**
     * Request code for the bind screen; onActivityResult reloads on the bind-success code and
     * finishes otherwise.
     */
    private static final int REQUEST_CODE_WANDA_BIND = 1001;
    private Schedule mSchedule;

    private static final String TAG = WandaSeatFragment.class.getName();
    private Dialog mDialog;
    private WebView mWebView;
    private String mWandaUrl;
    private WandaUrlTask mWandaUrlTask;
    /**
     * Forwards page progress to the activity's progress bar; if no activity is attached, the call
     * throws and the catch only logs it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    try {
                        getSherlockActivity().setSupportProgress(msg.arg1);
                    } catch (Exception e) {
                        NLog.e(TAG, e);
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };
    private ErrorView mError;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a "schedule" argument; a missing one leaves mSchedule null, which is tolerated
        // here but not in loadWandaUrl, which reads mSchedule.id.
        mSchedule = getArguments().getParcelable("schedule");
        if (mSchedule!=null) {
            String title = mSchedule.site.title + " " + mSchedule.hall.title;
            getActivity().setTitle(title );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_seat_wanda, container, false);
        mWebView = (WebView) view.findViewById(R.id.wv_webview);
        mError = (ErrorView) view.findViewById(R.id.v_error);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                NLog.d(TAG, "onPageStart:" + url);
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so custom-scheme
                // links are consumed here.
                boolean result = true;
                NLog.d(TAG, "shouldOverrideUrlLoading:" + url);
                // the seat page redirects here with the order id as last path segment
                if (getSherlockActivity() != null
                        && url.startsWith("doubanmovie://")) {
                    Uri aUri = Uri.parse(url);
                    String orderId = aUri.getLastPathSegment();

                    // A missing segment, or one containing "error" or "None" (e.g. a URL ending in
                    // "/None"), swaps the page for an error view whose button reloads mWandaUrl.
                    if (orderId == null || orderId.contains("error")
                            || orderId.contains("None")) {
                        showView(mError, true);
                        hideView(mWebView, false);
                        mError.setErrorText(getString(R.string.error_get_wanda_order_id));
                        mError.setOnErrorButtonClick(new ErrorView.CallBack() {

                            @Override
                            public void onClick() {
                                showView(mWebView, true);
                                hideView(mError, false);
                                mWebView.loadUrl(mWandaUrl);
                            }
                        });
                        // Returns before OrderTask is created, so a bad id never reaches the
                        // server.
                        return result;
                    }
                    OrderTask orderTask = new OrderTask(getActivity(), getProvider(), orderId);
                    addTask(orderTask);
                    orderTask.smartExecute();
                } else {
                     // Non-custom URLs get the default WebViewClient handling.
                     result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                NLog.d(TAG, "progress:" + newProgress);
                // Skipped while detached, so no progress message is queued without an activity.
                if (getSherlockActivity() != null) {
                    Message msg = Message.obtain(mHandler, PROGRESS_CHANGED);
                    // Scales WebView's 0–100 progress to the 0–10000 window-progress range: 42
                    // becomes 4200.
                    msg.arg1 = (newProgress * 100);
                    mHandler.sendMessage(msg);
                }
            }

        });
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        if (getProvider().getLoginedUser()==null) {
            startLogin();
        } else {
            loadWandaUrl();
        }
       
    }

    @Override
    public void onDestroy() {
        mWebView.freeMemory();
        super.onDestroy();
    }
    
    /**
     * Cancels any unfinished earlier fetch, so only the newest result updates the views and
     * dialogs.
     */
    private void loadWandaUrl() {
        if (mWandaUrlTask!=null && !mWandaUrlTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mWandaUrlTask.cancel(true);
        }
        mWandaUrlTask = new WandaUrlTask(getActivity(), getProvider(), mSchedule.id);
        addTask(mWandaUrlTask);
        mWandaUrlTask.smartExecute();
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_CODE_WANDA_BIND) {
            if ( resultCode == 10001) {
                loadWandaUrl();
            } else {
                getActivity().finish();
            }
        } else if (requestCode==Constants.KEY_REQUESTCODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                loadWandaUrl();
            } else {
                getActivity().finish();
            }
        } else if (requestCode==202) {
            if (resultCode == Activity.RESULT_OK) {
                loadWandaUrl();
            } else {
                getActivity().finish();
            }
        }
       
        
    }



    private void showBindView() {
        Intent intent = new Intent(getActivity(), WandaBindActivityImp.class);
        startActivityForResult(intent, REQUEST_CODE_WANDA_BIND );
    }


    /**
     * Dismisses only a showing dialog but clears the reference in every case, so callers can
     * assign a new dialog straight after.
     */
    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
    
    /**
     * Fetches the seat-page URL and any pending order for one schedule id through the provider,
     * off the UI thread.
     */
    private class WandaUrlTask extends BaseAsyncTask<Void, Void, WandaInfo> {

        private OAuthDataProvider mProvider;
        private String mScheduleId;

        public WandaUrlTask(Activity context, OAuthDataProvider provider, String scheduleId) {
            super(context);
            this.mProvider = provider;
            this.mScheduleId = scheduleId;
        }

        @Override
        protected com.talderex.model.in.movie.WandaInfo onExecute(Void... params) throws Exception {
            return mProvider.getWandaUrl(mScheduleId);
        };
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and the WebView hides for the duration of the fetch.
            showView(mProgressBar, false);
            hideView(mWebView, false);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
        }
        @Override
        protected void onPostExecuteFailureHandled(Throwable exception) {
            super.onPostExecuteFailureHandled(exception);
        }

        @Override
        protected void onPostExecuteFailureNoneHandled(Throwable exception) {
            // A 5200 ApiError returns right after opening the bind screen, without the error view
            // or toast; every other failure shows both, plus a retry button.
            super.onPostExecuteFailureNoneHandled(exception);
            if (exception instanceof ApiError) {
                ApiError error = (ApiError) exception;
                // 5200: the account has to be bound first
                if (error.code == 5200) {
                    showBindView();
                    return;
                }
            }
            showView(mError, false);
            hideView(mProgressBar, false);
            mError.setErrorText(getString(R.string.error_load));
            mError.getErrorButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Re-running loadWandaUrl brings the spinner back through onPreExecute before
                    // the error view is hidden.
                    loadWandaUrl();
                    hideView(mError, false);
                }
            });
            Toast.makeText(getContext(), ErrorUtils.getExceptionMessage(exception, getContext()),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecuteSuccess(final WandaInfo result) {
            super.onPostExecuteSuccess(result);
            // Stored before branching because CancelTask success and the error-view retries reload
            // from mWandaUrl.
            mWandaUrl = result.wandaUrl;
            NLog.d(TAG, result.toString());
            // Only status "ORDER_READY_TO_PAY" blocks the page; the dialog is not cancelable, so
            // the user must choose pay or cancel.
            if (result.order!=null && result.order.status.equals("ORDER_READY_TO_PAY")) {
                clearDialog();
                mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.have_unpayed_order_title)
                .setMessage(R.string.have_unpayed_order_message)
                .setNegativeButton(R.string.go_see, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PaymentActivity.class);
                        // Payment mode 2 here marks the existing pending order; OrderTask passes 1
                        // for the order just placed.
                        intent.putExtra("com.doubam.movie.mode.payment", 2);
                        intent.putExtra("com.talderex.movie.ticket.Order", result.order);
                        startActivityForResult(intent, 202);
                    }
                })
                .setPositiveButton(R.string.disorder, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CancelTask cancelTask = new CancelTask(getActivity());
                        // The pending order id is the task's single parameter, read as params[0].
                        cancelTask.smartExecute(result.order.id);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setCancelable(false)
                .create();
                mDialog.show();
            } else {
                hideView(mProgressBar, false);
                showView(mWebView, true);
                mWebView.loadUrl(mWandaUrl);
            }
        }

        @Override
        protected void onPostExecuted(WandaInfo s) {
            super.onPostExecuted(s);
        }

    }

    /**
     * Modal progress dialog that neither back nor an outside touch can dismiss; it replaces any
     * current dialog.
     */
    public void showProgressDialog(String message) {
        clearDialog();
        mDialog = new ProgressDialog(getActivity());
        ((ProgressDialog) mDialog).setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }
    
    /**
     * Cancels the pending order; success reveals and loads the seat page, while failure shows the
     * error and finishes the activity.
     */
    private class CancelTask extends BaseAsyncTask<String, Void, Boolean> {
        
        public CancelTask(Activity context) {
            super(context);
        }
        
        @Override
            protected Boolean onExecute(String... params) throws Exception {
            // Success is inferred from the call not throwing; the return value of cancelOrder is
            // not inspected.
            getProvider().cancelOrder(params[0]);
            return true;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.submiting));
        }
        
        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            clearDialog();
            ErrorUtils.displayError(exception, getContext(), 0);
            getActivity().finish();
        }
        
        @Override
        protected void onPostExecuteSuccess(Boolean aBoolean) {
            super.onPostExecuteSuccess(aBoolean);
            clearDialog();
            Toast.makeText(getActivity(), R.string.result_ok, Toast.LENGTH_SHORT).show();
            hideView(mProgressBar, false);
            showView(mWebView, true);
            mWebView.loadUrl(mWandaUrl);
        }
    }

    /**
     * Fetches the order named by the seat page's redirect and hands it to PaymentActivity.
     */
    private class OrderTask extends BaseAsyncTask<Void, Void,Order> {
        private OAuthDataProvider mProvider;
        private String mOrderId;
        public OrderTask(Activity context, OAuthDataProvider provider, String orderId) {
            super(context);
            this.mProvider = provider;
            this.mOrderId = orderId;
        }

        @Override
        protected Order onExecute(Void... params) throws Exception {
            return mProvider.getOrderInfo(mOrderId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clearDialog();
            // Indeterminate and not cancelable, so no further taps reach the page while the order
            // loads.
            mDialog = ProgressDialog.show(getContext(), null, getString(R.string.now_loading), true,
                    false);
            mDialog.show();
        }
        
        @Override
        protected void onPostExecuteFailureNoneHandled(Throwable exception) {
            super.onPostExecuteFailureNoneHandled(exception);
            Toast.makeText(getContext(), ErrorUtils.getExceptionMessage(exception, getContext()),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecuted(Order result) {
            super.onPostExecuted(result);
            // Dismisses the loading dialog that onPreExecute opened.
            clearDialog();
        }

        @Override
        protected void onPostExecuteSuccess(Order order) {
            super.onPostExecuteSuccess(order);
            SystemUtils.setTimeDiff(order, getProvider());
            // Skips navigation if the fragment was detached while the request ran.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.talderex.movie.ticket.Order", order);
                intent.putExtra("com.doubam.movie.mode.payment", 1);
                // This activity is finished after starting payment, so backing out of payment does
                // not return to seat selection.
                startActivity(intent);
                getActivity().finish();
            }
        }
    }
}
