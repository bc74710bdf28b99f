/*
 * Claims /widget/bind_third_party URLs and, on a BindableActivity with type=wechat, sends a WeChat
 * authorization request through the activity's helper. The activity's isBindingWeChat flag and the
 * request state "wechat_bind" both mark the pending request. The helper is created on first use
 * and kept on the activity.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import com.talderex.frodo.baseproject.activity.BindableActivity;
import com.talderex.frodo.baseproject.login.WeChatLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
/**
 * Starts binding a third-party account ("type"=wechat) for the signed-in user.
 */
public class ThirdpartyBindWidget implements RexxarWidget {

    static final String PATH = "/widget/bind_third_party";

    @Override
    public boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(uri.getPath(), PATH)) {
            return false;
        }
        Context context = webView.getContext();
        // Other types, and hosts that are not a BindableActivity, are claimed without sending any
        // request.
        if (context instanceof BindableActivity && TextUtils.equals(uri.getQueryParameter("type"), "wechat")) {
            BindableActivity activity = (BindableActivity) context;
            // Creates the helper lazily and stores it on the activity, so later binds reuse it.
            if (activity.weChatLoginHelper == null) {
                activity.weChatLoginHelper = new WeChatLoginHelper(activity);
            }
            activity.isBindingWeChat = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_bind";
            activity.weChatLoginHelper.wxApi.sendReq(req);
        }
        return true;
    }
}
