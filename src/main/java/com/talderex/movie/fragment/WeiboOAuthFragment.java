/*
 * Runs a Weibo OAuth login in a WebView and returns the token to the calling activity.
 * onActivityCreated loads the provider's authorize URL. When navigation reaches the app's redirect
 * prefix, the URL is reparsed with its first '#' turned into '?'. Its access_token, expires_in and
 * uid go into a RESULT_OK intent, and the activity finishes. The redirect check runs in both
 * shouldOverrideUrlLoading and onPageStarted, so the redirect is caught whichever callback sees
 * it. A load error replaces the WebView with an empty view that reloads the authorize URL when
 * tapped.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;

import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;

import natalya.log.NLog;

public class WeiboOAuthFragment extends BaseFragment{

    private static final String TAG = WeiboOAuthFragment.class.getName();
    /**
     * Each name serves both as the query parameter read from the redirect and as the extra key in
     * the result intent.
     */
    public final String KEY_ACCESS_TOKEN = "access_token";
    public final String KEY_EXPIRES_IN = "expires_in";
    public final String KEY_UID = "uid";
    private WebView mWebView;
    private TextView mEmpty;

    private final int PROGRESS_CHANGED = 200;
    /**
     * Forwards page progress to the activity's progress bar; if that throws, the exception is only
     * logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActivity().setTitle(R.string.login_with_weibo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.v_content);
        mEmpty = (TextView) view.findViewById(android.R.id.empty);
        WebSettings wSettings = mWebView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setDomStorageEnabled(true);
        wSettings.setAppCacheEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                NLog.e(TAG, "on error=" + errorCode);
                // Hides the page and shows the tap-to-retry empty view.
                view.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page start restores the WebView, undoing an earlier error state.
                view.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);

                // the token arrives in the URL fragment of the redirect page
                if (url.startsWith("http://app-host.example/app/android")) {
                    // The token arrives after '#', which getQueryParameter ignores; e.g.
                    // "...android#access_token=abc&expires_in=3600&uid=42" becomes
                    // "...android?access_token=abc&…", so access_token reads as "abc".
                    Uri aUri = Uri.parse(url.replaceFirst("#", "?"));
                    NLog.d(TAG, "url=" + aUri.getPath());
                    Intent data = new Intent();
                    data.putExtra(KEY_ACCESS_TOKEN, aUri.getQueryParameter(KEY_ACCESS_TOKEN));
                    data.putExtra(KEY_EXPIRES_IN, aUri.getQueryParameter(KEY_EXPIRES_IN));
                    data.putExtra(KEY_UID, aUri.getQueryParameter(KEY_UID));
                    getSherlockActivity().setResult(Activity.RESULT_OK, data);
                    getSherlockActivity().finish();
                    // Stops loading the redirect page, since the activity is already finishing.
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Logs only the part before '#', keeping the token out of the log.
                NLog.d(TAG, "shouldOverrideUrlLoading:" + url.split("#")[0]);
                if (url.startsWith("http://app-host.example/app/android")) {
                    Uri aUri = Uri.parse(url.replaceFirst("#", "?"));
                    NLog.d(TAG, "url=" + aUri.getPath());
                    Intent data = new Intent();
                    data.putExtra(KEY_ACCESS_TOKEN, aUri.getQueryParameter(KEY_ACCESS_TOKEN));
                    data.putExtra(KEY_EXPIRES_IN, aUri.getQueryParameter(KEY_EXPIRES_IN));
                    data.putExtra(KEY_UID, aUri.getQueryParameter(KEY_UID));
                    getSherlockActivity().setResult(Activity.RESULT_OK, data);
                    getSherlockActivity().finish();
                    // True stops the WebView from loading the redirect itself.
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Message msg = Message.obtain(mHandler, PROGRESS_CHANGED);
                // Scales WebView's 0–100 progress to the 0–10000 window-progress range: 75 becomes
                // 7500.
                msg.arg1 = (newProgress * 100);
                mHandler.sendMessage(msg);
            }
        });
        
        mEmpty.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retries from the beginning of the OAuth flow, not from the URL that failed.
                mWebView.loadUrl(getProvider().getWeiboOAuthoUrl());
                
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NLog.d(TAG, "onViewCreated");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NLog.d(TAG, "onActivityCreated");
        // Loaded here, once the activity exists, because the URL comes from the provider.
        mWebView.loadUrl(getProvider().getWeiboOAuthoUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        // The catch only logs, so a failing destroy still lets super.onDestroy run.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
}
