// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): keeps the share
// requests the app hands it, reports them to the listener as done, and opens nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String mAppId;
    private Bundle mLastShare;
    private String mLastShareKind;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return mAppId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        deliver("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        deliver("qzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        deliver("qzone_publish", params, listener);
    }

    private void deliver(String kind, Bundle params, IUiListener listener) {
        mLastShareKind = kind;
        mLastShare = params;
        if (listener != null) {
            listener.onComplete(params);
        }
    }

    public Bundle getLastShare() {
        return mLastShare;
    }

    public String getLastShareKind() {
        return mLastShareKind;
    }

    /** Hands a result that came back to the activity to the listener; here nothing comes back. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }
}
