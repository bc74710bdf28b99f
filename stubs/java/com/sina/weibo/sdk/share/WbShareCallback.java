// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): the share result callback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
