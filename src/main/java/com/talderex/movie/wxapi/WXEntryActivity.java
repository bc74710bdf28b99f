/*
 * Receives WeChat SDK callbacks for login authorization and sharing. Both onCreate and onNewIntent
 * pass the incoming intent to the SDK's handleIntent, which calls back into onReq or onResp.
 * Authorization results go out as bus events or open the login screen, chosen by the response's
 * state string. Share results may submit an audit request. Every path through onReq and onResp
 * finishes the activity, so it never stays on screen.
 */
package com.talderex.movie.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.login.LoginTracker;
import com.talderex.frodo.baseproject.login.WeChatLoginHelper;
import com.talderex.frodo.baseproject.share.FrodoShareHelper;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Debug logging runs before super.onCreate so the entry is logged even if setup fails
        // later.
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WXEntryActivity", "onCreate");
        }
        super.onCreate(savedInstanceState);
        hideSupportActionBar();
        Intent intent = getIntent();

        // The SDK inspects the intent and calls onReq or onResp synchronously with this activity
        // as the handler.
        WeixinHelper.getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // finish() only marks the activity to close, so handleIntent below still runs and delivers
        // its callback.
        finish();
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WXEntryActivity", "onNewIntent");
        }
        WeixinHelper.getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WXEntryActivity", "onReq, req:" + req);
        }
        req.toBundle(new Bundle());
        // Launches the app's home action restricted to this package, as a new task because this
        // entry activity may be the only one running.
        Intent intent = new Intent("com.talderex.frodo.home");
        String packageName = getPackageName();
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response has nothing to route, so the activity just closes.
        if (resp == null) {
            finish();
            return;
        }
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WXEntryActivity", "onResp, resp:" + resp + ", code=" +
                    resp.errCode + ", msg=" + resp.errStr + "");
        }
        resp.toBundle(new Bundle());
        // Authorization responses and all other responses, such as share results, are handled
        // separately.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;

            LogUtils.debug("WXEntryActivity", "state=" + sendResp.state);
            // Tracking depends on WeChatLoginHelper.loginTag, not on the response state. Success
            // is counted only for ERR_OK, and any other error code is reported as a failure along
            // with its code and text.
            if ("wechat_douban".equalsIgnoreCase(WeChatLoginHelper.loginTag)) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    LoginTracker.trackWechatAuthorizeSuccess(this);
                } else {
                    LoginTracker.trackWechatAuthorizeFail(this, String.valueOf(resp.errCode), resp.errStr);
                }
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // With ERR_OK, the state string (compared ignoring case) picks the consumer. The
                // login state opens LoginActivity with request code 600 and also posts bus event
                // 1107. The bind state posts only event 1110. In both cases the authorization code
                // goes under the key id.
                if ("wechat_douban".equalsIgnoreCase(sendResp.state)) {
                    LoginActivity.startWithCode(this, 600, sendResp.code);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", sendResp.code); // here id is authorization code
                    BusProvider.BusEvent be = new BusProvider.BusEvent(1107, bundle);
                    BusProvider.getBus().post(be);
                } else if ("wechat_bind".equalsIgnoreCase(sendResp.state)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", sendResp.code); // here id is authorization code
                    BusProvider.BusEvent be = new BusProvider.BusEvent(1110, bundle);
                    BusProvider.getBus().post(be);
                } else {
                    // An unknown state finishes at once and posts nothing.
                    finish();
                    return;
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                BusProvider.BusEvent be = new BusProvider.BusEvent(1112, null);
                BusProvider.getBus().post(be);
            }
            finish();
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    IShareable shareable = FrodoShareHelper.getShareable();
                    // After a successful share, an audit request is submitted only when a
                    // shareable is held and asks for it. A missing shareable skips the request
                    // silently.
                    if (shareable != null && shareable.shouldAudit()) {
                        HttpRequest<Void> req = BaseApi.auditSharing(shareable.getShareUri());
                        FrodoApi.getInstance().submit(req);
                    }
                    break;
                // A cancelled share posts the same event 1112 as a cancelled login, so listeners
                // can't tell the two apart.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    BusProvider.BusEvent be = new BusProvider.BusEvent(1112, null);
                    BusProvider.getBus().post(be);
                    break;
                default:
                    break;
            }
            finish();
        }
    }
}
