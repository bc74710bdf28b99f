/*
 * Shows a movie-ticket page in the shared web view fragment and gives the page one JavaScript
 * bridge to ask whether the Weixin app can be used. newInstance4 stores the URL and a
 * forced-webview flag in the arguments, and onViewCreated registers the bridge and turns on zoom.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

public class MovieTicketWebFragment extends BaseWebFragment {

    public static MovieTicketWebFragment newInstance4(String url, boolean shouldShowShare) {
        MovieTicketWebFragment fragment = new MovieTicketWebFragment();
        Bundle args = new Bundle();
        args.putString("com.talderex.frodo.LOAD_URL", url);
        args.putBoolean("is_force_open_by_webview", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        webView.baseFeatureEnabled = false;
        // Page scripts reach the bridge as the global current_app object, calling for example
        // current_app.getClientVariables().
        webView.addJavascriptInterface(new JavaScriptInterface(), "current_app");
        webView.getSettings().setSupportZoom(true);
    }

    @Keep
    class JavaScriptInterface {
        /**
         * The annotation is what exposes this method to page scripts, and WebView runs such calls
         * on its own background thread rather than the UI thread.
         */
        @JavascriptInterface
        public String getClientVariables() {
            IWXAPI api = WeixinHelper.getApi(getActivity());
            // Both checks must pass, so the page gets {"weixinInstalled":true} only if the app is
            // installed and reports a supported API level above zero; it gets null if the JSON put
            // fails.
            boolean weixinInstalled = api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;
            JSONObject clientVariables = new JSONObject();
            try {
                clientVariables.put("weixinInstalled", weixinInstalled);
            } catch (JSONException e) {
                return null;
            }
            return clientVariables.toString();
        }
    }
}
