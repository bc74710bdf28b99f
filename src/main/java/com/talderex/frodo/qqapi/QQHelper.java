/*
 * Builds share bundles from an IShareable and passes them to one Tencent instance, which is
 * created lazily. Each call gets a new BaseUiListener, which shows a toast for the share's
 * outcome. Link shares to QQ and QZone send a title, summary, target url and image url. The QQ
 * image share and the QZone publish send a local image path instead of a link.
 */
package com.talderex.frodo.qqapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.AppContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares an IShareable to QQ and QZone through the QQ open SDK.
 */
public class QQHelper {

    /**
     * This is the app id given to Tencent.createInstance when the shared instance is first made.
     */
    static final String APP_ID = "frodo_qq";

    /** Keys of the share bundle the QQ SDK reads. */
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_TARGET_URL = "targetUrl";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
    /**
     * QZone reads its images as a list under this key rather than as the single imageUrl.
     */
    public static final String KEY_IMAGE_URLS = "imageUrl_list";

    private static Tencent sTencent;

    /**
     * Synchronized so that concurrent first calls create only one instance. The instance is built
     * with the application context, not an activity.
     */
    public static synchronized Tencent getTencent() {
        if (sTencent == null) {
            sTencent = Tencent.createInstance(APP_ID, AppContext.getApplication());
        }
        return sTencent;
    }

    private static Bundle buildLink(Activity activity, IShareable item, String url,
            IShareable.SharePlatform platform) {
        Bundle params = new Bundle();
        params.putString(KEY_TITLE, item.getShareTitle(activity, platform));
        params.putString(KEY_SUMMARY, item.getShareDescription(activity, platform));
        // A null or empty url falls back to the item's own share url.
        params.putString(KEY_TARGET_URL, TextUtils.isEmpty(url) ? item.getShareUrl() : url);
        params.putString(KEY_IMAGE_URL, item.getShareImage(platform));
        return params;
    }

    public static void shareToQQ(Activity activity, IShareable item, String url) {
        getTencent().shareToQQ(activity, buildLink(activity, item, url, IShareable.SharePlatform.MOBILE_QQ),
                new BaseUiListener(item));
    }

    public static void shareImageToQQ(Activity activity, IShareable item) {
        Bundle params = new Bundle();
        // The bundle holds only the local image path, with no title, summary or target url.
        params.putString(KEY_IMAGE_LOCAL_URL, item.getShareNativeImagePath(IShareable.SharePlatform.MOBILE_QQ));
        getTencent().shareToQQ(activity, params, new BaseUiListener(item));
    }

    public static void shareToQzone2(Activity activity, IShareable item, String url) {
        Bundle params = buildLink(activity, item, url, IShareable.SharePlatform.Q_ZONE);
        ArrayList<String> images = new ArrayList<>();
        // The image is added only when it is non-empty, so an item without an image sends an empty
        // list.
        if (!TextUtils.isEmpty(item.getShareImage(IShareable.SharePlatform.Q_ZONE))) {
            images.add(item.getShareImage(IShareable.SharePlatform.Q_ZONE));
        }
        params.putStringArrayList(KEY_IMAGE_URLS, images);
        getTencent().shareToQzone(activity, params, new BaseUiListener(item));
    }

    public static void publishToQzone2(Activity activity, IShareable item) {
        // The publish bundle has a summary and the image list, but no title or target url.
        Bundle params = new Bundle();
        params.putString(KEY_SUMMARY, item.getShareDescription(activity, IShareable.SharePlatform.Q_ZONE));
        ArrayList<String> images = new ArrayList<>();
        images.add(item.getShareNativeImagePath(IShareable.SharePlatform.Q_ZONE));
        params.putStringArrayList(KEY_IMAGE_URLS, images);
        getTencent().publishToQzone(activity, params, new BaseUiListener(item));
    }

    /**
     * Tells the user how the share ended.
     */
    public static class BaseUiListener implements IUiListener {
        private final IShareable mShareable;

        /**
         * The shareable is kept only for getShareable; the toasts don't read it.
         */
        public BaseUiListener(IShareable shareable) {
            mShareable = shareable;
        }

        public IShareable getShareable() {
            return mShareable;
        }

        @Override
        public void onComplete(Object response) {
            // The toasts use the application context, so they do not depend on the activity that
            // started the share.
            Toast.makeText(AppContext.getApplication(), R.string.msg_share_result_ok, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(AppContext.getApplication(), R.string.msg_share_result_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(AppContext.getApplication(), R.string.msg_share_result_cancel, Toast.LENGTH_SHORT).show();
        }
    }
}
