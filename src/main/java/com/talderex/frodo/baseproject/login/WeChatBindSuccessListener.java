/*
 * Handles a successful token response during account binding. It copies the access token and open
 * id from the JSON into the shared WeChatLoginHelper fields, clearing each one that is missing.
 * Then it either reports a token failure to the bind listener or, when both values are non-empty,
 * asks LoginUtils.bindThirdParty to bind the account with them. The helper's fields are the
 * hand-off point between this response and the bind call.
 */
package com.talderex.frodo.baseproject.login;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.Listener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WeChatBindSuccessListener implements Listener<JsonObject> {
    final WeChatLoginHelper helper;
    final LoginUtils.OnBindListener bindListener;


    public WeChatBindSuccessListener(WeChatLoginHelper helper, LoginUtils.OnBindListener bindListener) {
        this.helper = helper;
        this.bindListener = bindListener;
    }

    @Override
    public void onSuccess(JsonObject result) {
        if (helper.activity == null || helper.activity.isFinishing()) {
            return;
        }

        // A null result clears both fields, so a token from an earlier response is never reused.
        if (result != null) {
            JsonElement accessToken = result.get("access_token");
            JsonElement openId = result.get("openid");
            if (accessToken != null) {
                helper.accessToken = accessToken.getAsString();
            } else {
                helper.accessToken = null;
            }

            if (openId == null) {
                helper.openId = null;
            } else {
                helper.openId =
                        openId.getAsString();
            }
        } else {
            helper.accessToken = null;
            helper.openId = null;
        }

        // TextUtils.isEmpty treats null and "" alike, so a body with "openid": "" fails here just
        // like one without the key.
        if (TextUtils.isEmpty(helper.accessToken) || TextUtils.isEmpty(helper.openId)) {
            if (bindListener != null) {
                bindListener.onBindError(helper.activity.getResources().getString(R.string.access_third_token_failed),
                        null, "110");
            }


            // sign-in tracking:
            LoginTracker.trackWechatTokenFailed(helper.activity, true, null);
        } else {
            LoginUtils.bindThirdParty(helper.openId, helper.accessToken, "110", bindListener);
        }
    }
}
