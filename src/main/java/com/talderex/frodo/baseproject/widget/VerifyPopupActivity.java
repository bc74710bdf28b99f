package com.talderex.frodo.baseproject.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.util.VerifyHelper;

/**
 * Shows the verification (captcha) the server asked for: captchaInfo is the page to load. When the
 * page reports a ticket through its "verify" bridge, the ticket is posted with
 * VerifyHelper.postVerifyTicket and the popup closes; closing it without a ticket posts nothing.
 */
public class VerifyPopupActivity extends Activity {

    private String verifyId;
    private String captchaInfo;

    public static void start(Context context, String verifyId, String verifyType, String captchaInfo) {
        Intent intent = new Intent(context, VerifyPopupActivity.class);
        intent.putExtra("verify_id", verifyId);
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("captcha_info", captchaInfo);
        // Started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyId = getIntent().getStringExtra("verify_id");
        captchaInfo = getIntent().getStringExtra("captcha_info");
        if (TextUtils.isEmpty(verifyId) || TextUtils.isEmpty(captchaInfo)) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VerifyBridge(), "verify");
        setContentView(webView);
        webView.loadUrl(captchaInfo);
    }

    final class VerifyBridge {
        @JavascriptInterface
        public void onVerified(final String ticket) {
            runOnUiThread(() -> {
                VerifyHelper.postVerifyTicket(verifyId, ticket, captchaInfo);
                finish();
            });
        }
    }
}
