/*
 * Shares content to Weibo through the Weibo SDK's WbShareHandler and reports the outcome to the
 * caller as the activity result. share_type 0 shares an IShareable as text with its link, plus an
 * optional local multi-image and video, and share_type 1 shares an image with a comment. onCreate
 * shows a progress footer and registers the SDK. It then either shares at once (the multi-image
 * path) or loads the image, or the launcher icon, into picassoTarget, whose callbacks build and
 * send the message. Weibo replies come back through onNewIntent or onActivityResult to the
 * WbShareCallback methods, which clear downloads, show a toast, set result 0, 1 or 2 and finish.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.share.ShareDownloadService;
import com.talderex.frodo.baseproject.share.ShareUtils;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.wbapi.WeiboHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class WeiboShareActivity extends BaseActivity implements WbShareCallback {
    private FooterView footerView;
    private String shareImageUrl;
    private Uri videoUri;
    /**
     * 0 for an IShareable share, 1 for image and comment; the value read in onCreate defaults to 1
     * when the extra is missing.
     */
    private int shareType;
    private IShareable shareable;
    private String referUri;
    private String comment;
    private WbShareHandler shareHandler;

    /**
     * Uses startActivity, not startActivityForResult, so the caller gets no result code back.
     */
    public static void startVideoShare(Context context, IShareable shareable, Uri videoUri, String referUri) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("video_file_uri", videoUri);
        intent.putExtra("refer_uri", referUri);
        intent.putExtra("shareable", shareable);
        intent.putExtra("share_type", 0);
        // The share download service starts it from outside an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Request code 1300; the caller then receives 0 for success, 1 for cancel and 2 for failure.
     */
    public static void startShare(Activity activity, IShareable shareable, String referUri) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("refer_uri", referUri);
        intent.putExtra("shareable", shareable);
        intent.putExtra("share_type", 0);
        activity.startActivityForResult(intent, 1300);
    }

    /**
     * Shares an image (a local file uri or a url) with a text, as share_type 1; the caller gets
     * request code 1300 like startShare.
     */
    public static void start(Activity activity, String imageUrl, String comment) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("comment", comment);
        intent.putExtra("share_type", 1);
        activity.startActivityForResult(intent, 1300);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Until a Weibo callback reports, leaving the activity counts as a cancel.
        setResult(1);

        shareType = getIntent().getIntExtra("share_type", 1);
        if (shareType == 0) {
            shareable = getIntent().getParcelableExtra("shareable");
            videoUri = getIntent().getParcelableExtra("video_file_uri");
            referUri = getIntent().getStringExtra("refer_uri");
            if (shareable == null) {
                Toaster.showError(AppContext.getApplication(), R.string.error_empty_shareable, AppContext.getApplication());
                finish();
                return;
            }
            // Picks the image url meant for the Weibo platform; it may be empty, in which case the
            // launcher icon is loaded below.
            shareImageUrl = shareable.getShareImage(IShareable.SharePlatform.WEIBO);
        } else  if (shareType == 1) {
            shareImageUrl = getIntent().getStringExtra("image_url");
            comment = getIntent().getStringExtra("comment");
        }

        footerView = new FooterView(this);
        // Shows progress until a callback finishes the activity, because the share itself happens
        // in the Weibo app.
        mContentContainer.addView(footerView);
        footerView.showProgress();

        WeiboHelper.initSdk(this);

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // On recreation, hands the original intent back to the handler so that a pending result is
        // delivered, and no second share is started.
        if (bundle != null) {
            shareHandler.doResultIntent(getIntent(), this);
            return;
        }

        // When multi-image is supported and both an image url and a native path exist, the share
        // goes out without a bitmap. The bitmap download is skipped, and the local file is
        // attached through multiImageObject instead.
        if (shareType == 0 && WbSdk.supportMultiImage(this) && !TextUtils.isEmpty(shareImageUrl)
                && !TextUtils.isEmpty(shareable.getShareNativeImagePath(IShareable.SharePlatform.WEIBO))) {
            shareFullMessage(shareable, null, referUri);
            return;
        }

        if (TextUtils.isEmpty(shareImageUrl)) {
            // An empty url loads the launcher icon, so the message still carries an image. RGB_565
            // uses 2 bytes per pixel instead of 4 for ARGB_8888.
            ImageLoaderManager.loadResource(R.drawable.ic_launcher).config(Bitmap.Config.RGB_565).into(picassoTarget);
        } else {
            ImageLoaderManager.load(shareImageUrl).config(Bitmap.Config.RGB_565).into(picassoTarget);
        }
    }

    private Target picassoTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // A bitmap that arrives after the activity began finishing is dropped, and no share is
            // sent.
            if (isFinishing()) {
                return;
            }
            if (shareType == 0) {
                shareFullMessage(shareable, bitmap, referUri);
            } else if (shareType == 1) {
                shareTextAndImage(bitmap, comment);
            }
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // After the error toast, the share still goes out, only without an image.
            Toaster.showError(WeiboShareActivity.this, R.string.picture_load_failed, WeiboShareActivity.this);
            if (shareType == 0) {
                shareFullMessage(shareable, null, referUri);
            } else if (shareType == 1) {
                shareTextAndImage(null, comment);
            }
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) { }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results from the Weibo app can arrive as a new intent or as an activity result; both are
        // passed to the handler, which calls back into this class.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHandler.doResultIntent(data, this);
    }

    @Override
    public void onWbShareSuccess() {
        // Audit applies only to share_type 0, since share_type 1 leaves shareable null.
        if (shareable != null && shareable.shouldAudit()) {
            BaseApi.auditSharing(shareable.getShareUri());
        }
        // Each of the three outcomes clears the share downloads before finishing, so no file
        // outlives the share.
        ShareDownloadService.clearDownloads(this);
        Toaster.showSuccess(AppContext.getApplication(), R.string.msg_share_result_ok, AppContext.getApplication());
        setResult(0);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ShareDownloadService.clearDownloads(this);
        Toaster.showError(AppContext.getApplication(), R.string.msg_share_result_cancel, AppContext.getApplication());
        setResult(1);
        finish();
    }

    @Override
    public void onWbShareFail() {
        ShareDownloadService.clearDownloads(this);
        Toaster.showError(AppContext.getApplication(), R.string.msg_share_result_failed, AppContext.getApplication());
        setResult(2);
        finish();
    }

    /**
     * Both image and content may be null; a null image adds no image object.
     */
    public final void shareTextAndImage(Bitmap image, String content) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = content;
        message.textObject = textObject;
        ImageObject imageObject = buildImageObject(image);
        if (imageObject != null) {
            message.imageObject = imageObject;
        }

        shareHandler.shareMessage(message, true);
    }

    /**
     * The multi-image path reads the shareable field, not s. Every call in this class passes that
     * same field, so the two are equal.
     */
    private void shareFullMessage(IShareable s, Bitmap bitmap, String referUri) {
        WeiboMultiMessage message = new WeiboMultiMessage();

        TextObject textObject = buildTextObject(s);
        message.textObject = textObject;

        ImageObject imageObject = buildImageObject(bitmap);
        if (imageObject != null) {
            message.imageObject = imageObject;
        }

        MultiImageObject multiImageObject = buildMultiImageObject(
                shareable.getShareNativeImagePath(IShareable.SharePlatform.WEIBO));
        if (multiImageObject != null) {
            message.multiImageObject = multiImageObject;
        }

        // Only the webpage object's actionUrl is used: it is appended to the text after a space,
        // for example "Look" becomes "Look <actionUrl>". The object itself is not put on the
        // message.
        WebpageObject webpageObject = buildWebpageObject(s, bitmap, referUri);
        if (webpageObject != null) {
            message.textObject.text = message.textObject.text + " " + webpageObject.actionUrl;
        }

        // Set only on the startVideoShare path; the other start methods put no video uri.
        if (videoUri != null) {
            VideoSourceObject videoObject = new VideoSourceObject();
            videoObject.videoPath = videoUri;
            message.videoSourceObject = videoObject;
        }

        shareHandler.shareMessage(message, true);
    }

    private static TextObject buildTextObject(IShareable shareable) {
        TextObject textobj = new TextObject();
        textobj.text = ShareUtils.getShareText(shareable, IShareable.SharePlatform.WEIBO);
        // The action url is the raw share url, while the webpage object below carries the url with
        // the Weibo share parameters appended.
        textobj.actionUrl = shareable.getShareUrl();
        return textobj;
    }

    private static ImageObject buildImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ImageObject object = new ImageObject();
        object.setImageObject(bitmap);
        return object;
    }

    /**
     * Returns null when the installed Weibo SDK lacks multi-image support or the path is empty.
     * Otherwise it holds a one-entry list with the file uri of the local path.
     */
    private MultiImageObject buildMultiImageObject(String localPath) {
        if (!WbSdk.supportMultiImage(this)) {
            return null;
        }
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        MultiImageObject multiImageObject = new MultiImageObject();
        multiImageObject.imageList = new ArrayList<>();
        multiImageObject.imageList.add(Uri.fromFile(new File(localPath)));
        return multiImageObject;
    }

    private WebpageObject buildWebpageObject(IShareable s, Bitmap bmp, String referUri) {
        // Returns null when the share url with the "weibo" parameters appended is empty, and in
        // that case no link is added to the text.
        if (TextUtils.isEmpty(ShareUtils.appendShareParams(s.getShareUrl(), "weibo"))) {
            return null;
        }
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        String title = s.getLinkCardTitle(this);
        String desc = s.getLinkCardDesc(this);

        // An empty card title or description falls back to the app name.
        mediaObject.title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
        mediaObject.description = TextUtils.isEmpty(desc) ? getString(R.string.app_name) : desc;
        Bitmap bitmap = bmp;
        mediaObject.setThumbImage(BitmapUtils.createThumbnail(this, bitmap));
        mediaObject.actionUrl = ShareUtils.appendShareParams(s.getShareUrl(), "weibo");
        return mediaObject;
    }
}
