/*
 * Hosts a web page in the base web fragment and exposes a Java object named "video" to its
 * JavaScript so that pages on two specific hosts can ask the app for signed tokens. The web view
 * client records the host of each page as it starts loading in pageHost. When a page finishes, the
 * client injects a JavaScript wrapper function for that host, and the wrapper calls back into the
 * interface. Each interface method checks pageHost again before building a value, so a call made
 * from a page on any other host gets back its input or null.
 */
package com.talderex.frodo.baseproject.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.view.UriWebView;
import com.talderex.frodo.utils.Coder;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.frodo.utils.LogUtils;

import java.nio.charset.Charset;

public class VideoWebFragment extends BaseWebFragment {

    static final String TAG = "VideoWebFragment";
    static String qqVideoHost = "m.v.qq.com";
    static String youkuHost = "v.youku.com";

    private volatile String pageHost;

    /**
     * The URL travels only through the fragment arguments, so it survives when the system
     * re-creates the fragment.
     */
    public static VideoWebFragment newVideoFragment(String loadUrl) {
        VideoWebFragment fragment = new VideoWebFragment();
        Bundle args = new Bundle();
        args.putString("com.talderex.frodo.LOAD_URL", loadUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class may leave webView null, and then no interface or client is installed at
        // all.
        if (webView == null) {
            return;
        }
        // The name "video" is the global object the injected wrappers call, as in
        // video.getBrowserSignature(vid).
        webView.addJavascriptInterface(new VideoInterface(), "video");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This replaces any client the base class set; each override calls super first so the base
        // behaviour still runs.
        webView.setWebViewClient(new UriWebView.FrodoBaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView == null) {
                    return;
                }
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return;
                }

                // Host matching is exact, so a page on a different subdomain of either site gets
                // no wrapper injected.
                if (TextUtils.equals(qqVideoHost, uri.getHost())) {
                    webView.loadUrl("javascript:function getBrowserSignature(vid){ var v =  video.getBrowserSignature(vid); return JSON.parse(v);};");
                } else if (TextUtils.equals(youkuHost, uri.getHost()) && url.endsWith("?x")) {
                    Log.d(TAG, "load youku");
                    webView.loadUrl("javascript:function getUCSecret(videoId) { console.log(videoId);return video.getUCSecret(videoId);};");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.debug(TAG, String.format("shouldOverrideUrlLoading[%1$s]", url));
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The host is stored before super runs, so scripts on the new page are checked
                // against it; a null URL clears it, and both interface methods then take their
                // fallback path.
                pageHost = url != null ? Uri.parse(url).getHost() : null;
                super.onPageStarted(view, url, favicon);
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.debug(TAG, String.format("onPageStarted[%1$s]", url));
                }
            }
        });
    }

    /**
     * An inner, non-static class, because getBrowserSignature needs the fragment's getActivity()
     * to read the MAC address.
     */
    class VideoInterface {
        /**
         * Sent back to the page as the "ver" field of the signature JSON.
         */
        public static final String KEY_VERSION = "4.1";

        @JavascriptInterface
        public String getBrowserSignature(String videoId) {
            if (BaseProjectModuleApplication.debugMode) {
                Log.d(TAG, "videoId=" + videoId);
            }
            // Outside the first host the video id comes back unchanged and nothing is encrypted.
            if (!TextUtils.equals(qqVideoHost, pageHost)) {
                return videoId;
            }
            StringBuilder plain = new StringBuilder();
            plain.append("vid:").append(videoId).append("[").append(System.currentTimeMillis() / 1000).append("]");

            String mac = DeviceUtils.getMacAddress(getActivity());
            // With no MAC available the ";mac:" part is left out, and the text is only
            // "vid:abc[t]".
            if (!TextUtils.isEmpty(mac)) {
                plain.append(";").append("mac:").append(mac);
            }
            if (BaseProjectModuleApplication.debugMode) {
                LogUtils.debug(TAG, String.format("v[%1$s]", plain.toString()));
            }
            try {
                byte[] encrypt = Coder.rsaEncrypt(plain.toString().getBytes(), "YOUR_RSA_PRIVATE_KEY");
                // Base64 output is ASCII, so decoding it with the default charset gives the same
                // text under any common default.
                Charset charset = Charset.defaultCharset();
                String smv = new String(Coder.encodeBase64(encrypt), charset);
                // For example: {"key":"++01<base64>", "ver":"4.1", "platform":"241001"}.
                String result = String.format("{\"key\":\"++01%1$s\", \"ver\":\"%2$s\", \"platform\":\"%3$s\"}", smv, KEY_VERSION, "241001");
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.debug(TAG, String.format("key[%1$s]", smv));
                    LogUtils.debug(TAG, String.format("value[%1$s]", result));
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videoId;
        }

        @JavascriptInterface
        public String getUCSecret(String videoId) {
            if (BaseProjectModuleApplication.debugMode) {
                Log.d(TAG, "videoId=" + videoId);
            }
            if (!TextUtils.equals(youkuHost, pageHost)) {
                return null;
            }
            long time = System.currentTimeMillis() / 1000;
            String secret = Coder.md5(String.format("%1$s%2$s%3$s", videoId, time, "YOUR_UC_SECRET"));
            String value = String.format("%1$s_%2$s_%3$s", "YOUR_UC_CLIENT_ID", time, secret);
            byte[] encrypt = value.getBytes();
            // NO_WRAP keeps the encoded value on one line with no trailing newline, so the page
            // gets a single token.
            return new String(Base64.encode(encrypt, Base64.NO_WRAP));
        }
    }
}
