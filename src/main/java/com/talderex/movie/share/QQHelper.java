/*
 * Builds the QZone share parameters from an IShareable and passes them to the app-wide Tencent
 * instance held by the frodo QQHelper. The title and description are taken for the Q_ZONE
 * platform, and the target is the share URL. That helper and this class share a simple name, so
 * its keys and getTencent are written fully qualified.
 */
package com.talderex.movie.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QZone sharing of the older screens, through the app's QQ SDK instance.
 */
public class QQHelper {

    /** Shares the item's title, description, link and image to QZone. */
    public static void shareTextToQZone(Activity activity, IShareable shareable) {
        Bundle params = new Bundle();
        params.putString(com.talderex.frodo.qqapi.QQHelper.KEY_TITLE,
                shareable.getShareTitle(activity, IShareable.SharePlatform.Q_ZONE));
        params.putString(com.talderex.frodo.qqapi.QQHelper.KEY_SUMMARY,
                shareable.getShareDescription(activity, IShareable.SharePlatform.Q_ZONE));
        params.putString(com.talderex.frodo.qqapi.QQHelper.KEY_TARGET_URL, shareable.getShareUrl());
        // The image list is put into the bundle even when the item has no image, in which case the
        // list is empty.
        ArrayList<String> images = new ArrayList<String>();
        if (!TextUtils.isEmpty(shareable.getShareImage())) {
            images.add(shareable.getShareImage());
        }
        params.putStringArrayList(com.talderex.frodo.qqapi.QQHelper.KEY_IMAGE_URLS, images);
        // Every listener method is empty, so the caller learns nothing about completion, errors or
        // cancellation.
        com.talderex.frodo.qqapi.QQHelper.getTencent().shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
