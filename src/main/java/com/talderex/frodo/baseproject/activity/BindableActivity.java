/*
 * Adds account-binding handling on top of ShareableActivity. The activity is registered on the
 * event bus for its lifetime. A type 1110 event carries a code under "id", which is sent as an
 * access-token request whose listeners report back through onBindSuccess or onBindError. Results
 * for id "110" clear isBindingWeChat, and so does a type 1112 event while the flag is set.
 */
package com.talderex.frodo.baseproject.activity;

import android.content.Context;
import android.os.Bundle;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.login.WeChatLoginHelper;
import com.talderex.frodo.baseproject.login.WeChatBindSuccessListener;
import com.talderex.frodo.baseproject.login.WeChatBindErrorListener;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.BusProvider;

public class BindableActivity extends ShareableActivity implements
        LoginUtils.OnBindListener {

    public WeChatLoginHelper weChatLoginHelper;
    public boolean isBindingWeChat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy must stay paired so the bus keeps no
        // reference to a destroyed activity.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBindSuccess(String id) {
        if (id.equals("110")) {
            isBindingWeChat = false;
            Toaster.showTextResInWindow(BindableActivity.this, R.string.bind_wechat_success, null, null);
        }
    }

    @Override
    public void onBindError(String label, ApiError error, String id) {
        // The error label is shown for every id; only the flag reset depends on "110".
        Toaster.showAltText(BindableActivity.this, label, this);
        if (id.equals("110")) {
            isBindingWeChat = false;
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1110) {
            // A loading view is shown in the window with a duration argument of 10000 while the
            // token request runs.
            Toaster.showTextResWithViews(BindableActivity.this, R.string.binding_wechat,
                    10000,
                    Utils.createLoadingView((Context) this), null, this);
            String code = event.extras.getString("id");
            WeChatLoginHelper helper = this.weChatLoginHelper;
            // Both listeners receive the helper and this activity, which is how the result reaches
            // onBindSuccess or onBindError.
            HttpRequest request = WeChatLoginHelper.buildAccessTokenRequest(code,
                    new WeChatBindSuccessListener(helper, this), new WeChatBindErrorListener(helper, this));
            FrodoApi.getInstance().addRequest(request);
        } else if (event.type == 1112 && isBindingWeChat) {
            isBindingWeChat = false;
        }
    }
}
