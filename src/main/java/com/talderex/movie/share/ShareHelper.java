/*
 * Builds custom share entries for an AdvancedShareActionProvider and carries out the share when
 * one is picked. updateShareIntent and updateShareIntentSimple add one ShareTarget per available
 * receiving app, and each target's listener captures the IShareable and a SharePlatform. A click
 * goes to onClickShareItem, which loads the shareable's image asynchronously into a
 * ShareBitmapTarget when one is set. The share then continues in dispatchShareAction, which builds
 * a platform-specific intent or calls WeixinHelper. getInstance hands out one lazily created
 * instance holding the application context, the latest share-from tag and the latest pending image
 * target.
 */
package com.talderex.movie.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.talderex.movie.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.movie.util.BitmapUtils;
import com.talderex.movie.util.ImageUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.AdvancedShareActionProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Single shared helper. Each share target keeps the shareable it was built with, so a later
 * updateShareIntent call from another screen does not change what existing targets send.
 */
public class ShareHelper {
    /**
     * Created by getInstance. It stores only the application context of whichever context was
     * passed first.
     */
    private static ShareHelper sInstance;
    /**
     * updateShareIntent passes this to provider.setDefaultLength, while updateShareIntentSimple
     * passes 4 instead.
     */
    public static final int DEFAULT_LIST_LENGTH = 6;

    // douban rec app
    public static final String DOUBAN_PACKAGE = "com.talderex.frodo";
    /**
     * Extra keys put on the text-only intent that the DOUBAN branch of dispatchShareAction sends
     * to DOUBAN_PACKAGE.
     */
    public static final String KEY_REC_TITLE = "rec_title";
    public static final String KEY_REC_URL= "rec_url";

    //weixin
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    //weibo
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    // mobile qq share
    public static final String MOBILE_QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * The Q_ZONE target is offered when either this package or MOBILE_QQ_PACKAGE is installed.
     */
    public static final String QZONE_PACKAGE = "com.qzone";

    /**
     * updateShareIntent sets this to its shareFrom argument, and updateShareIntentSimple sets it
     * to an empty string. Each call overwrites the last value.
     */
    private String mShareFrom;
    public static final String SHARE_FROM_DOU_LIST_ITEM = "dou_list_item";

    /**
     * Strong reference to the pending image target. Each new click replaces it, so only the latest
     * load is held here.
     */
    private ShareBitmapTarget mBitmapTarget;

    /**
     * Both update methods set this on the provider. It returns false for every item, so it never
     * marks a click as handled.
     */
    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return false;
        }
    };
    private Context mContext;

    /**
     * Keeps only the application context, not the context that was passed in.
     */
    public ShareHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. The first caller's context decides the stored application
     * context, and contexts passed later are ignored.
     */
    public static ShareHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShareHelper.class) {
                if (sInstance == null) {
                    sInstance = new ShareHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Delegates with a null shareFrom. A null context makes this a no-op before the longer
     * overload is even reached.
     */
    public void updateShareIntent(Activity context, AdvancedShareActionProvider provider, IShareable shareable) {
        if (context != null) {
            updateShareIntent(context, provider, shareable, null);
        }
    }

    /**
     * Adds a custom target for each installed app, removing that package from the provider just
     * before adding it. It then sets a text/plain intent for the remaining receivers. It does
     * nothing when shareable, provider or context is null, and a null shareFrom is simply stored.
     */
    public void updateShareIntent(Activity context, AdvancedShareActionProvider provider, IShareable shareable, String shareFrom) {
        if (shareable == null || provider == null || context == null) {
            return;
        }
        // Each target is built with this shareable, so a later call does not change what
        // already-added targets share.
        if (WeixinHelper.isAppInstalled(context)) {
            // Two targets are added for WEIXIN_PACKAGE, with the timeline target added before the
            // main one.
            provider.removePackage(WEIXIN_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetWeixinTimeline = getWeixinTimelineTarget(context, shareable);
            AdvancedShareActionProvider.ShareTarget shareTargetWeixinMain = getWeixinMainTarget(context, shareable);
            provider.addShareTarget(shareTargetWeixinTimeline);
            provider.addShareTarget(shareTargetWeixinMain);
        }

        if (Utils.isAppInstalled(context,MOBILE_QQ_PACKAGE)) {
            provider.removePackage(MOBILE_QQ_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetQQ = getQQTarget(context, shareable);
            provider.addShareTarget(shareTargetQQ);
        }

        // Here DOUBAN_PACKAGE is offered only when installed, whereas updateShareIntentSimple adds
        // it without checking.
        if (Utils.isAppInstalled(context,DOUBAN_PACKAGE)) {
            provider.removePackage(DOUBAN_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetDouban = getDoubanTarget(context, shareable);
            provider.addShareTarget(shareTargetDouban);
        }

        if (Utils.isAppInstalled(context, MOBILE_QQ_PACKAGE) || Utils.isAppInstalled(context, QZONE_PACKAGE)) {
            provider.removePackage(QZONE_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetQZone = getQzoneTarget(context, shareable);
            provider.addShareTarget(shareTargetQZone);
        }

        if (Utils.isAppInstalled(context,WEIBO_PACKAGE)) {
            provider.removePackage(WEIBO_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetWeibo = getWeiboTarget(context, shareable);
            provider.addShareTarget(shareTargetWeibo);
        }


        // Passes 6 here, compared with 4 in the simple variant.
        provider.setDefaultLength(DEFAULT_LIST_LENGTH);
        // The EXTRA_TEXT is the NORMAL-platform title, a space, then the share URL. For example,
        // title "Alien" and URL "u" give "Alien u".
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The intent is set before the extras are attached. A NullPointerException from either
        // step is printed and swallowed, so the listener and mShareFrom below are still set.
        try {
            provider.setShareIntent(shareIntent);

            Bundle extras = new Bundle();
            extras.putString(Intent.EXTRA_TEXT,
                    shareable.getShareTitle(context, IShareable.SharePlatform.NORMAL)+ " "+ shareable.getShareUrl());
            provider.setIntentExtras(extras);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        provider.setOnMenuItemClickListener(mOnMenuItemClickListener);
        mShareFrom = shareFrom;
    }

    /**
     * Differs from updateShareIntent in four ways. It always adds the DOUBAN_PACKAGE target,
     * removes this app's own package, uses a default length of 4, and sets the intent from
     * buildImageShareIntent instead of title-plus-URL text.
     */
    public void updateShareIntentSimple(Activity context, AdvancedShareActionProvider provider, IShareable shareable) {
        if (shareable == null || provider == null || context == null) {
            return;
        }
        if (WeixinHelper.isAppInstalled(context)) {
            provider.removePackage(WEIXIN_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetWeixinTimeline = getWeixinTimelineTarget(context, shareable);
            AdvancedShareActionProvider.ShareTarget shareTargetWeixinMain = getWeixinMainTarget(context, shareable);
            provider.addShareTarget(shareTargetWeixinTimeline);
            provider.addShareTarget(shareTargetWeixinMain);
        }

        if (Utils.isAppInstalled(context,MOBILE_QQ_PACKAGE)) {
            provider.removePackage(MOBILE_QQ_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetQQ = getQQTarget(context, shareable);
            provider.addShareTarget(shareTargetQQ);
        }

        if (Utils.isAppInstalled(context,WEIBO_PACKAGE)) {
            provider.removePackage(WEIBO_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetWeibo = getWeiboTarget(context, shareable);
            provider.addShareTarget(shareTargetWeibo);
        }

        // No install check here, so the DOUBAN_PACKAGE target is added even when that app is
        // absent.
        provider.removePackage(DOUBAN_PACKAGE);
        AdvancedShareActionProvider.ShareTarget shareTargetDouban = getDoubanTarget(context, shareable);
        provider.addShareTarget(shareTargetDouban);


        if (Utils.isAppInstalled(context, MOBILE_QQ_PACKAGE) || Utils.isAppInstalled(context, QZONE_PACKAGE)) {
            provider.removePackage(QZONE_PACKAGE);
            AdvancedShareActionProvider.ShareTarget shareTargetQZone = getQzoneTarget(context, shareable);
            provider.addShareTarget(shareTargetQZone);
        }

        // Uses the running app's own package name, so the app is removed from the receivers of its
        // own share.
        provider.removePackage(context.getPackageName());
        provider.setDefaultLength(4);

        try {
            provider.setShareIntent(buildImageShareIntent(context, shareable, IShareable.SharePlatform.NORMAL));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        provider.setOnMenuItemClickListener(mOnMenuItemClickListener);
        // Set to an empty string rather than null.
        mShareFrom = "";
    }

    /**
     * Each target factory builds a title, an icon and a listener that captures context and
     * shareable. The listener returns true, so the provider sees the click as handled.
     */
    private AdvancedShareActionProvider.ShareTarget getWeixinTimelineTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_weixin_timeline);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickShareItem(context, shareable, IShareable.SharePlatform.WX_TIME_LINE);
                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_share_friends);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    /**
     * Same as the timeline target but with WX_FRIENDS, which dispatchShareAction sends with
     * isTimelineTarget false, that is, to the session scene.
     */
    private AdvancedShareActionProvider.ShareTarget getWeixinMainTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_weixin_main);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickShareItem(context, shareable, IShareable.SharePlatform.WX_FRIENDS);
                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_share_wechat);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    /**
     * Goes through onClickShareItem so that a loaded image can be saved and attached as
     * EXTRA_STREAM in the WEIBO branch.
     */
    private AdvancedShareActionProvider.ShareTarget getWeiboTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_weibo);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickShareItem(context, shareable, IShareable.SharePlatform.WEIBO);
                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_share_weibo);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    /**
     * The image is loaded first only when shareNativeImage is true. Otherwise loading is skipped
     * and the text share is dispatched at once with a null bitmap.
     */
    private AdvancedShareActionProvider.ShareTarget getDoubanTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_douban);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (shareable.shareNativeImage()) {
                    onClickShareItem(context, shareable, IShareable.SharePlatform.DOUBAN);
                } else {
                    dispatchShareAction(context, null, shareable, IShareable.SharePlatform.DOUBAN);
                }

                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_status);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    private AdvancedShareActionProvider.ShareTarget getQQTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_mobile_qq);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickShareItem(context, shareable, IShareable.SharePlatform.MOBILE_QQ);
                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_share_qq);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    /**
     * Q_ZONE sharing is handed to QQHelper.shareTextToQZone with the whole shareable.
     */
    private AdvancedShareActionProvider.ShareTarget getQzoneTarget(final Context context, final IShareable shareable) {
        String title = context.getString(R.string.share_target_qzone);
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onClickShareItem(context, shareable, IShareable.SharePlatform.Q_ZONE);
                return true;
            }
        };
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_share_qzone);
        return new AdvancedShareActionProvider.ShareTarget(title, drawable, listener);
    }

    private void onClickShareItem(Context context, IShareable shareable, IShareable.SharePlatform sharePlatform) {
        String image = shareable.getShareImage();
        if (!TextUtils.isEmpty(image)) {
            mBitmapTarget = new ShareBitmapTarget((Activity) context, shareable, sharePlatform);
            if (image.startsWith("http")) {
                ImageLoaderManager.load(image).into(mBitmapTarget);
            } else {
                ImageLoaderManager.load(Uri.fromFile(new File(image))).into(mBitmapTarget);
            }
        } else {
            dispatchShareAction(context, null, shareable, sharePlatform);
        }
    }

    /**
     * bitmap is null when there was no image or for a non-native DOUBAN share. Otherwise it holds
     * the loaded image, or the launcher icon after a failed load. Both WX platforms send raw image
     * data only when shareNativeImage is true and a bitmap exists. Otherwise they send a web page
     * with the bitmap as thumbnail.
     */
    private void dispatchShareAction(final Context context, Bitmap bitmap, IShareable shareable, IShareable.SharePlatform sharePlatform) {
        switch (sharePlatform) {
            case WX_TIME_LINE:
                if (shareable.shareNativeImage() && bitmap != null) {
                    byte[] thumb = BitmapUtils.createThumbBitmapData(context, bitmap);
                    WeixinHelper.sendImageData(context, bitmap, thumb, true);
                } else {
                    // Web-page form. bitmap may be null here, and it is passed on unchanged for
                    // WeixinHelper to turn into thumbnail bytes.
                    WeixinHelper.sendWebPage(context,
                            shareable.getShareTitle(context, IShareable.SharePlatform.WX_TIME_LINE),
                            shareable.getShareDescription(context, IShareable.SharePlatform.WX_TIME_LINE),
                            bitmap,
                            shareable.getShareUrl(),
                            true);
                }
                break;
            case WX_FRIENDS:
                if (shareable.shareNativeImage() && bitmap != null) {
                    byte[] thumb = BitmapUtils.createThumbBitmapData(context, bitmap);
                    WeixinHelper.sendImageData(context, bitmap, thumb, false);
                } else {
                    WeixinHelper.sendWebPage(context,
                            shareable.getShareTitle(context, IShareable.SharePlatform.WX_FRIENDS),
                            shareable.getShareDescription(context, IShareable.SharePlatform.WX_FRIENDS),
                            bitmap,
                            shareable.getShareUrl(),
                            false);
                }
                break;
            case DOUBAN:
                if (shareable.shareNativeImage() && bitmap != null) {
                    // This intent attaches the file from getShareImage, not the loaded bitmap. The
                    // bitmap check only chooses between this and the text form.
                    Intent intent = buildImageShareIntent(context, shareable, sharePlatform);
                    intent.setPackage(DOUBAN_PACKAGE);
                    context.startActivity(intent);

                } else {
                    String title = shareable.getShareTitle(context, IShareable.SharePlatform.DOUBAN);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(KEY_REC_TITLE, title);
                    // Prefers getUrl for KEY_REC_URL and falls back to getShareUrl when getUrl is
                    // null or empty.
                    if (!TextUtils.isEmpty(shareable.getUrl())) {
                        intent.putExtra(KEY_REC_URL, shareable.getUrl());
                    } else {
                        intent.putExtra(KEY_REC_URL, shareable.getShareUrl());
                    }
                    intent.setType("text/plain");
                    intent.setPackage(DOUBAN_PACKAGE);
                    ((Activity) context).startActivity(intent);
                }
                break;

            case MOBILE_QQ:
                // MOBILE_QQ_PACKAGE receives only the platform title as plain text, with no URL or
                // image.
                Intent qqIntent = new Intent(Intent.ACTION_SEND);
                qqIntent.setType("text/plain");
                qqIntent.putExtra(Intent.EXTRA_TEXT,
                        shareable.getShareTitle(context, IShareable.SharePlatform.MOBILE_QQ));
                qqIntent.setPackage(MOBILE_QQ_PACKAGE);
                ((Activity) context).startActivity(qqIntent);
                break;

            case Q_ZONE:
                QQHelper.shareTextToQZone((Activity) context, shareable);
                break;

            case WEIBO:
                Intent weiboIntent = new Intent(Intent.ACTION_SEND);
                // A bitmap is first written to a file through ImageUtils. If saving throws, the
                // IOException is printed, shareFile stays null, and the intent falls back to
                // text/plain with the title only.
                File shareFile = null;
                if (bitmap != null) {
                    try {
                        shareFile = ImageUtils.saveBitmapToFile(context, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (shareFile != null) {
                    weiboIntent.setType("image/*");
                    weiboIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                } else {
                    weiboIntent.setType("text/plain");
                }
                weiboIntent.putExtra(Intent.EXTRA_TEXT, shareable.getShareTitle(context, IShareable.SharePlatform.WEIBO));
                weiboIntent.setPackage(WEIBO_PACKAGE);
                ((Activity) context).startActivity(weiboIntent);

                break;
            default:
                break;
        }
    }

    private Intent buildImageShareIntent(Context context, IShareable iShareable, IShareable.SharePlatform sharePlatform) {
        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        imageIntent.putExtra(Intent.EXTRA_TEXT,
                iShareable.getShareTitle(context, sharePlatform));
        imageIntent.setType("text/*");

        if (iShareable.shareNativeImage() && !TextUtils.isEmpty(iShareable.getShareImage())) {
            imageIntent.setType("image/*");
            imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(iShareable.getShareImage())));
        }
        return imageIntent;
    }

    /**
     * Receives the async image result and passes it to dispatchShareAction with the platform
     * chosen at click time. The Activity is held through a WeakReference, and every callback does
     * nothing once that Activity has been collected.
     */
    private class ShareBitmapTarget implements Target {
        private WeakReference<Activity> context;
        private IShareable.SharePlatform sharePlatform;
        private IShareable shareable;

        public ShareBitmapTarget(Activity context, IShareable shareable, IShareable.SharePlatform sharePlatform) {
            this.context = new WeakReference<Activity>(context);
            this.shareable = shareable;
            this.sharePlatform = sharePlatform;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (context == null || context.get() == null) {
                return;
            }
            Activity context = this.context.get();
            Log.d("debug_share", " onBitmapLoaded");
            dispatchShareAction(context, bitmap, shareable, sharePlatform);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (context == null || context.get() == null) {
                return;
            }
            Activity context = this.context.get();
            // On a failed load, the launcher icon is decoded and shared in its place, so the share
            // still goes ahead with an image.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);
            dispatchShareAction(context, bitmap, shareable, sharePlatform);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (context == null || context.get() == null) {
                return;
            }
            // Tells the user the image is being fetched, but only while the Activity is still
            // reachable.
            Toast.makeText(context.get(), R.string.msg_share_loading_image, Toast.LENGTH_SHORT).show();
        }
    }
}
