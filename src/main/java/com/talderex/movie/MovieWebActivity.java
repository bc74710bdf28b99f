/*
 * Shows one web page, given by the "web_url" extra, in a WebView with a window progress bar, a
 * spinner and an empty-state text. onCreate sets up the window and the WebView and attaches a page
 * client that updates the title and handles load errors. It also attaches a chrome client that
 * forwards load progress through handler to the action bar's progress. loadUrl then starts the
 * load or shows the empty text. Back presses walk the page history before leaving, and onDestroy
 * tears down the WebView.
 */
package com.talderex.movie;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class MovieWebActivity extends BaseActivity {
    private static final String TAG = MovieWebActivity.class.getName();
    private ActionBar mActionBar;
    private WebView mWebView;
    private static final int PROGRESS_CHANGED = 200;
    private String shareUrl;
    private ProgressBar mProgressBar;
    private TextView mTvEmpty;
    private String url;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and Android throws otherwise,
        // so this call has to stay ahead of it.
        requestWindowFeature(
                (long) Window.FEATURE_PROGRESS);
        setContentView(R.layout.act_movie_webview);
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        mTvEmpty = (TextView) findViewById(android.R.id.empty);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.app_name);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mTvEmpty.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        WebSettings ws = mWebView.getSettings();
        // Script, DOM storage and the app cache are turned on for the loaded pages. Content access
        // is set only from Honeycomb on, the first level where that setter exists.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ws.setAllowContentAccess(true);
        }

        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                NLog.d(TAG, "PageTitle--------------->" + view.getTitle());
                // Once loading ends, the page title replaces the app name, with a fixed
                // parenthesized suffix stripped by the regex; a null title leaves the current one.
                mTitle = mWebView.getTitle();
                if (mTitle != null) {
                    mTitle = mTitle.replaceAll("\\(豆瓣\\)", "");
                    mActionBar.setTitle(mTitle);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                NLog.d(TAG, "shouldOverrideUrlLoading=" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                NLog.d(TAG, "onPageStarted=" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Read as codes 400 to 599 or any negative code, since && binds before ||. Such
                // errors stop the load and replace the WebView with the empty text.
                if (errorCode >= 400 && errorCode < 600 || errorCode < 0) {
                    view.stopLoading();
                    mTvEmpty.setText(R.string.result_empty);
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                // A failed host lookup also shows a no-network toast on top of the empty state.
                if (errorCode == -2) { // WebViewClient.ERROR_HOST_LOOKUP
                    Toast.makeText(MovieWebActivity.this, R.string.error_no_network, Toast.LENGTH_LONG).show();
                }
                invalidateOptionsMenu();
                NLog.d(TAG, "error at " + errorCode);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress stops being forwarded once the activity is finishing.
                if (!isFinishing()) {
                    super.onProgressChanged(view, newProgress);
                    NLog.d(TAG, "progress:" + newProgress);
                    Message message = Message.obtain();
                    // The WebView reports 0 to 100 while the window progress runs 0 to 10000, so
                    // 57 becomes 5700 and 100 fills the bar.
                    message.arg1 = newProgress * 100;
                    message.what = PROGRESS_CHANGED;
                    handler.sendMessage(message);
                }
            }
        });
        loadUrl();
    }

    private void loadUrl() {
        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        url = getIntent().getStringExtra("web_url");
        // Without a "web_url" extra nothing loads, and only the empty text is shown.
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the thread that created the activity, so setSupportProgress is applied there;
     * message codes other than PROGRESS_CHANGED are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    MovieWebActivity.this.setSupportProgress(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // While the WebView can go back, Back steps through its history and consumes the key; only
        // after that does the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and any exception from that is printed
        // so the rest of teardown still runs.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
