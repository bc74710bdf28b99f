/*
 * Wraps the Weibo SDK's single sign-on for one activity: the constructor initialises the SDK and
 * creates the SsoHandler, signIn starts authorization with a listener, and the activity must
 * forward its result to onAuthActivityResult so the handler can deliver the outcome.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.wbapi.WeiboHelper;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLoginHelper {
    final Activity activity;
    private WbAuthListener authListener;
    private SsoHandler ssoHandler;

    public WeiboLoginHelper(Activity activity) {
        this.activity = activity;
        WeiboHelper.initSdk(activity);
        ssoHandler = new SsoHandler(activity);
    }

    public final void signIn(WbAuthListener wbAuthListener) {
        try {
            if (ssoHandler != null) {
                ssoHandler.authorize(wbAuthListener);
                // Stored only after authorize returns without throwing, so a failed start leaves
                // onAuthActivityResult doing nothing.
                authListener = wbAuthListener;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
        // A result arriving before any successful signIn is ignored.
        if (ssoHandler == null || authListener == null) {
            return;
        }

        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
