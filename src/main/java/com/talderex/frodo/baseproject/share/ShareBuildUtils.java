/*
 * Builds the entries of a share panel and carries out the share when one is tapped. Each builder
 * returns a ShareTarget with a label, an icon, a numeric type, a platform name and a click
 * listener. Social targets go through loadImageThenShare. It picks an image source and loads it
 * into a ShareBitmapTarget that is kept in the static sTarget. With no image, it calls
 * dispatchShare directly with a null bitmap. dispatchShare routes by platform to the Weixin, Weibo
 * or QQ helpers, to the share-card deep link, or to an in-app send intent, then clears sTarget.
 * The other targets check login or posting permission first, and queryShareTargets wraps the
 * system activities that resolve an intent.
 */
package com.talderex.frodo.baseproject.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.WeiboShareActivity;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.DoulistsUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.ILinkOpenAble;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.WrapperShareData;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.qqapi.QQHelper;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.wxapi.WeixinHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ShareBuildUtils {

    /**
     * Holds the single ShareBitmapTarget of the image load in progress. loadImageThenShare sets it
     * and dispatchShare sets it back to null. A second share started before the first finishes
     * replaces the reference.
     */
    private static ShareBitmapTarget sTarget;

    /**
     * Its listener opens the share-card page with only the serialized share data. Unlike
     * launchShareCard, it adds neither the to_weibo nor the to_wechat flag.
     */
    public static ShareTarget buildPosterTarget(final Context context, final IShareable item) {
        String text = context.getString(R.string.share_build_poster);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = v ->
                openPosterPage(context, item, v);
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_generate_poster);
        return new ShareTarget(10014, text, bitmap,
                "screenshot", onShareItemClickListener);
    }

    /**
     * Serializes a WrapperShareData built from the item to JSON and adds it as the share_data
     * query parameter; Uri.Builder percent-encodes the value. Opening goes through
     * Utils.openUriWithFallback, and the method returns true in every case.
     */
    private static boolean openPosterPage(Context context, IShareable item, ShareTarget v) {
        Uri.Builder builder = Uri.parse("douban://talderex.com/share_card").buildUpon();

        WrapperShareData shareData =
                new WrapperShareData(context, item);
        builder.appendQueryParameter("share_data",
                GsonHelper.getGson().toJson(shareData));

        Utils.openUriWithFallback(context, builder.toString());
        return true;
    }

    /**
     * Builds the Weixin timeline entry. It uses type 10006, the same value as the Weixin friends
     * entry, and is told apart only by the platform name WX_TIME_LINE.
     */
    public static ShareTarget buildWeixinTimelineTarget(final Context context,
                                                 final String referUri, final IShareable item) {
        String text = context.getString(R.string.share_target_weixin_timeline);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                // referUri is handed on and reaches dispatchShare as its url argument, either
                // directly or through the image target.
                loadImageThenShare(context, referUri, IShareable.SharePlatform.WX_TIME_LINE, item);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_moments);
        return new ShareTarget(10006, text,
                bitmap, IShareable.SharePlatform.WX_TIME_LINE.getName(), onShareItemClickListener);
    }

    /**
     * Same shape as the timeline builder, but the click shares with WX_FRIENDS. That choice also
     * changes the image priority in loadImageThenShare to try the mini-program cover first.
     */
    public static ShareTarget buildWeixinFriendsTarget(final Context context,
                                                final String referUri, final IShareable item) {
        String text = context.getString(R.string.share_target_weixin_main);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                loadImageThenShare(context, referUri, IShareable.SharePlatform.WX_FRIENDS,item);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_wechat);
        return new ShareTarget(10006, text,
                bitmap, IShareable.SharePlatform.WX_FRIENDS.getName(), onShareItemClickListener);
    }

    /**
     * The Weibo entry, with type 10009. Its click loads the image for WEIBO, and dispatchShare
     * then picks a video download, a share card or WeiboShareActivity.
     */
    public static ShareTarget buildWeiboTarget(final Context context,
                                        final String referUri, final IShareable item) {
        String text = context.getString(R.string.share_target_weibo);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                loadImageThenShare(context, referUri, IShareable.SharePlatform.WEIBO, item);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_weibo);
        return new ShareTarget(10009, text,
                bitmap, IShareable.SharePlatform.WEIBO.getName(), onShareItemClickListener);
    }

    /**
     * The click requires context to be a FragmentActivity, because both canPostContent and the
     * dialog helper cast it. Any other Context throws ClassCastException when the entry is tapped.
     */
    public static ShareTarget buildAddDouListTarget (final Context context, final IAddDouListAble item) {
        String text = context.getString(R.string.share_add_doulist);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                // Login is checked before posting permission. A logged-out user is sent to login
                // tagged "subject_add_to_dou_list", and no dialog is shown on that tap.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "subject_add_to_dou_list");
                    return true;
                }

                if (!PostContentHelper.canPostContent((FragmentActivity) context)) {
                    return true;
                }
                // The item's id and type identify what is added. "share" is passed as the origin
                // tag of the dialog.
                DoulistsUtils.showCreateDouListDialogWithArgs((FragmentActivity) context, item.getId(), item.getType(), "share");
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_bookmark_black90);
        return new ShareTarget(10004, text,
                bitmap, IShareable.SharePlatform.ADD_DOULIST.getName(), onShareItemClickListener);
    }

    /**
     * Logged-out users go to login tagged "report". Otherwise the item's report URI is opened
     * through ReportUriUtils, with no confirmation dialog.
     */
    public static ShareTarget buildReportTarget(final Context context, final IReportAble item) {
        String text = context.getString(R.string.share_report);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new
                FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "report");
                    return true;
                }
                ReportUriUtils.openReport(context, item.getReportUri());
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_report_black90);
        return new ShareTarget(10005, text, bitmap,
                IShareable.SharePlatform.NORMAL.getName(), onShareItemClickListener);
    }

    /**
     * irrelevantUri is read once when the entry is built. The label uses the topic-unrelated
     * wording only for URIs starting with the group-topic prefix; a null URI gets the generic
     * label.
     */
    public static ShareTarget buildIrrelevantReportTarget(final Context context, final IIrrelevantReportAble item) {
        String irrelevantUri = item.getIrrelevantUri();
        final String text = (irrelevantUri != null && irrelevantUri.startsWith("douban://talderex.com/group/topic"))
                ? context.getString(R.string.dialog_title_report_topic_unrelated) : context.getString(R.string.share_irrelevant_report);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new
                FrodoShareHelper.OnShareItemClickListener() {
                    @Override
                    public boolean onShareItemClick(ShareTarget v) {
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(context, "report");
                            return true;
                        }
                        // The gallery-topic texts are the defaults. The branch below overrides
                        // both ids for group-topic URIs, so the label and the dialog use the same
                        // wording.
                        int titleId = R.string.topic_irrelevant_title;
                        int messageId = R.string.topic_irrelevant_message;
                        final String path;
                        if (irrelevantUri != null && irrelevantUri.startsWith("douban://talderex.com/group/topic")) {
                            titleId = R.string.dialog_title_report_topic_unrelated;
                            messageId = R.string.dialog_content_report_topic_unrelated;
                            // getIrrelevantUri is called again here rather than reusing the
                            // captured irrelevantUri. It therefore reflects the item at click
                            // time.
                            path = Uri.parse(item.getIrrelevantUri()).getPath();
                        } else {
                            path = "/gallery/topic/" + item.getIrrelevantName();
                        }
                        // Nothing is sent until the user confirms. The negative button has no
                        // listener, so cancel only dismisses the dialog.
                        new AlertDialog.Builder(context)
                                .setTitle(titleId)
                                .setMessage(messageId)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends path, type and id to markAsIrrelevant. Only a
                                        // success listener is given, and it shows the
                                        // report-successful toast on the application context.
                                        HttpRequest request = BaseApi.markAsIrrelevant(path,
                                                item.getIrrelevantType(),
                                                item.getIrrelevantId(), new Listener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void info) {
                                                        Toaster.showTextRes(AppContext.getApplication(),
                                                                R.string.report_successful, AppContext.getApplication());
                                                    }
                                                });
                                        // The request is tagged with the dialog's click listener
                                        // instance before it is submitted to the shared FrodoApi
                                        // queue.
                                        request.tag = this;
                                        FrodoApi.getInstance().submit(request);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                        return true;
                    }
                };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_report_black90);
        return new ShareTarget(10011, text, bitmap,
                IShareable.SharePlatform.NORMAL.getName(), onShareItemClickListener);
    }

    /**
     * The mobile QQ entry. dispatchShare later chooses an image share when the item has a native
     * image path, and a link share otherwise.
     */
    public static ShareTarget buildMobileQqTarget (final Context context,
                                            final String referUri, final IShareable item) {
        String text = context.getString(R.string.share_target_mobile_qq);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                loadImageThenShare(context, referUri, IShareable.SharePlatform.MOBILE_QQ, item);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_qq);
        return new ShareTarget(10007, text,
                bitmap, IShareable.SharePlatform.MOBILE_QQ.getName(), onShareItemClickListener);
    }

    /**
     * The QZone entry. Like the QQ entry, the click only starts the image load and defers the
     * choice of QZone call to dispatchShare.
     */
    public static ShareTarget buildQzoneTarget (final Context context,
                                         final String referUri, final IShareable item) {
        String text = context.getString(R.string.share_target_qzone);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                loadImageThenShare(context, referUri, IShareable.SharePlatform.Q_ZONE, item);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_qzone);
        return new ShareTarget(10008, text,
                bitmap, IShareable.SharePlatform.Q_ZONE.getName(), onShareItemClickListener);
    }

    /**
     * The image source is chosen by priority, then loaded at 200x355 in RGB_565 into a new
     * ShareBitmapTarget. For WX_FRIENDS it tries the mini-program cover, then the share image,
     * then the native path. Other platforms try the share image, then the native path. If every
     * source is empty, it skips loading and dispatches with a null bitmap.
     */
    public static void loadImageThenShare(Context context,
                                          String referUri, IShareable.SharePlatform sharePlatform, IShareable item) {
        String imageUrl = null;

        if (sharePlatform == IShareable.SharePlatform.WX_FRIENDS) {
            imageUrl = item.getWXMiniProgramCoverUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = item.getShareImage(IShareable.SharePlatform.WX_FRIENDS);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = item.getShareNativeImagePath(IShareable.SharePlatform.WX_FRIENDS);
            }
        } else {
            imageUrl = item.getShareImage(sharePlatform);
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = item.getShareNativeImagePath(sharePlatform);
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // Casting to Activity means this path needs an Activity context. The target is stored
            // in sTarget before loading starts.
            sTarget = new ShareBitmapTarget((Activity) context, referUri, sharePlatform, item);

            // The "http" prefix also covers "https" URLs, so remote images of both schemes are
            // loaded by URL string.
            if (imageUrl.startsWith("http")) {
                ImageLoaderManager.load(imageUrl)
                        .config(Bitmap.Config.RGB_565)
                        .resize(200, 355).into(sTarget);
            } else if (imageUrl.startsWith("content:") || imageUrl.startsWith("file:")) {
                ImageLoaderManager.load(imageUrl).config(Bitmap.Config.RGB_565)
                        .resize(200, 355)
                        .into(sTarget);
            } else {
                ImageLoaderManager.load(Uri.fromFile(new File(imageUrl)))
                        .config(Bitmap.Config.RGB_565)
                        .resize(200, 355).into(sTarget);
            }
        } else {
            dispatchShare(context, referUri, null, item, sharePlatform);
        }
    }

    /**
     * Builds the same share-card URI as openPosterPage. It also adds to_weibo=true when weibo is
     * set, and to_wechat=true otherwise.
     */
    private static void launchShareCard(Context context, IShareable item, boolean weibo) {
        Uri.Builder builder = Uri.parse("douban://talderex.com/share_card").buildUpon();

        WrapperShareData shareData =
                new WrapperShareData(context, item);
        builder.appendQueryParameter("share_data",
                GsonHelper.getGson().toJson(shareData));

        if (weibo) {
            builder.appendQueryParameter("to_weibo", "true");
        } else {
            builder.appendQueryParameter("to_wechat", "true");
        }

        Utils.openUriWithFallback(context, builder.toString());
    }

    /**
     * True only when the item has both a screenshot type and a screenshot URI. A blank value in
     * either one counts as absent.
     */
    private static boolean hasScreenshotData(IShareable shareData) {
        return !TextUtils.isEmpty(shareData.getScreenShotType()) &&
                !TextUtils.isEmpty(shareData.getScreenShotUri());
    }

    /**
     * bitmap is null when no image was found or loaded. url carries the referUri from the builder
     * and is used by the Weibo and QQ paths. Platforms without a case here only reach the final
     * reset of sTarget.
     */
    public static void dispatchShare(Context context,
            String url, Bitmap bitmap, IShareable item, IShareable.SharePlatform platform) {
        switch (platform) {
            case WX_FRIENDS: {
                // An image share needs both a loaded bitmap and a native image path. Otherwise a
                // link share is sent with a thumbnail from buildShareBitmap, needCircle false, and
                // the share URL tagged with the WX_FRIENDS platform name.
                if (bitmap == null
                        || TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.WX_FRIENDS))) {
                    Bitmap shareBitmap = buildShareBitmap(item, context, bitmap, false);
                    WeixinHelper.shareLink(context,
                            ShareUtils.getShareText(item, IShareable.SharePlatform.WX_FRIENDS),
                            item.getShareDescription(context, IShareable.SharePlatform.WX_FRIENDS),
                            item.getWXMiniProgramName(), item.getWXMiniProgramPage(), shareBitmap,
                            ShareUtils.appendShareParams(item.getShareUrl(), IShareable.SharePlatform.WX_FRIENDS.getName()),
                            false);
                } else {
                    // The last argument is false here and true in the timeline image share. That
                    // flag is the only difference in how the two WeixinHelper.shareImage calls are
                    // made.
                    WeixinHelper.shareImage(context,
                            item.getShareNativeImagePath(IShareable.SharePlatform.WX_FRIENDS),
                            BitmapUtils.bitmapToPngBytes(context, bitmap), false);
                }
                break;
            }
            case WEIBO: {
                // A video URL is used only on Wi-Fi, where ShareDownloadService is started with
                // the referUri. Without it, screenshot data plus the showPosterMediumPage switch
                // opens the share card for Weibo. Failing both, WeiboShareActivity is started with
                // the Activity-cast context.
                String videoUrl = ShareUtils.getVideoShareUrl(
                        item, IShareable.SharePlatform.WEIBO);

                if (!TextUtils.isEmpty(videoUrl) && NetworkUtils.isWifi(context)) {
                    ShareDownloadService.start(context, videoUrl, item, url);
                } else if (hasScreenshotData(item) &&
                        FeatureManager.getInstance().getFeatureSwitch().showPosterMediumPage) {
                    launchShareCard(context, item, true);
                } else {
                    WeiboShareActivity.startShare((Activity) context, item, url);
                }
                break;
            }
            case DOUBAN: {
                // With a native image, the send intent from buildSendIntent is sent with the link
                // appended to the title. For title "A" and link "L" the result is "A  L". A title
                // that already contains the link is left as is, and a null title with a link
                // becomes "  L".
                if (!TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.DOUBAN))) {
                    Intent intent = buildSendIntent(item, platform);
                    String title = item.getShareTitle(context, platform);
                    String link = item.getShareUrl();
                    if (title != null) {
                        if (link != null && !title.contains(link)) {
                            title = title + "  " + link;
                        }
                    } else if (link != null) {
                        title = "  " + link;
                    }
                    // The title extra is left out when both title and link are null or the result
                    // is empty.
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(Uri.fromFile(new File(item.getShareNativeImagePath(platform))));
                    intent.putExtra("image_uris", uris);
                    // Setting the package to this app keeps the ACTION_SEND inside the app instead
                    // of showing the system chooser. The single local image goes in image_uris as
                    // a file Uri list.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("source", "internal");
                    // The topic extras are added only when both the topic id and the topic name
                    // are non-empty. Having just one of them adds neither.
                    if (!TextUtils.isEmpty(item.getTopicId()) && !TextUtils.isEmpty(item.getTopicName())) {
                        intent.putExtra("topic_id", item.getTopicId());
                        intent.putExtra("hashtag_name", item.getTopicName());
                    }
                    context.startActivity(intent);
                    // This branch resets sTarget itself because it returns before the end of the method.
                    sTarget = null;
                    return;
                } else {
                    // Without a native image, a text-only internal share is sent. rec_url prefers
                    // the item's URL over its share URL and is tagged with the "douban_broadcast"
                    // source name in both cases.
                    String title = ShareUtils.getShareText(item, IShareable.SharePlatform.DOUBAN);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("share_broadcast", true);
                    intent.putExtra("source", "internal");
                    intent.putExtra("rec_title", title);
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        intent.putExtra("rec_url", ShareUtils.appendShareParams(
                                item.getUrl(), "douban_broadcast"));
                    } else {
                        intent.putExtra("rec_url", ShareUtils.appendShareParams(
                                item.getShareUrl(), "douban_broadcast"));
                    }
                    if (!TextUtils.isEmpty(item.getTopicId()) && !TextUtils.isEmpty(item.getTopicName())) {
                        intent.putExtra("topic_id", item.getTopicId());
                        intent.putExtra("hashtag_name", item.getTopicName());
                    }
                    // The MIME type is set after the extras. It is "text/plain" here, while the
                    // image path above uses the type chosen by buildSendIntent.
                    intent.setType("text/plain");
                    context.startActivity(intent);
                }
                break;
            }
            case Q_ZONE: {
                // A local image is published through publishToQzone2. Otherwise a link share is
                // sent with the referUri, and both calls cast context to Activity.
                if (!TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.Q_ZONE))) {
                    QQHelper.publishToQzone2((Activity) context, item);
                } else {
                    QQHelper.shareToQzone2((Activity) context, item, url);
                }
                break;
            }
            case MOBILE_QQ: {
                // Same split as QZone: a native image path gives an image share to QQ, and its
                // absence gives a link share that carries the referUri.
                if (!TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.MOBILE_QQ))) {
                    QQHelper.shareImageToQQ((Activity) context, item);
                } else {
                    QQHelper.shareToQQ((Activity) context, item, url);
                }
                break;
            }
            case WX_TIME_LINE: {
                // Screenshot data with the "screenshot" timeline type opens the share card for
                // WeChat. It does so even when a bitmap was loaded.
                if (hasScreenshotData(item) && "screenshot".equals(item.getWechatTimeLineType())) {
                    launchShareCard(context, item, false);
                } else if (bitmap != null
                        && !TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.WX_TIME_LINE))
                        && "screenshot".equals(item.getWechatTimeLineType())) {
                    WeixinHelper.shareImage(context,
                            item.getShareNativeImagePath(IShareable.SharePlatform.WX_TIME_LINE),
                            BitmapUtils.bitmapToPngBytes(context, bitmap), true);
                } else {
                    // The incoming url, which is the referUri, is replaced by the share URL tagged
                    // with the timeline platform name. The referUri is therefore not sent on this
                    // path.
                    url = ShareUtils.appendShareParams(
                            item.getShareUrl(), IShareable.SharePlatform.WX_TIME_LINE.getName());
                    // needCircle is true here, so buildShareBitmap skips its mini-program branch.
                    // The result is a plain thumbnail, or one with a play icon for playable items.
                    Bitmap shareBitmap = buildShareBitmap(item, context, bitmap, true);
                    WeixinHelper.shareLink(context,
                            ShareUtils.getShareText(item, IShareable.SharePlatform.WX_TIME_LINE),
                            item.getShareDescription(context, IShareable.SharePlatform.WX_TIME_LINE),
                            item.getWXMiniProgramName(), item.getWXMiniProgramPage(), shareBitmap,
                            url, true);
                }
                break;
            }
            default:
                break;
        }
        // Every case except the native-image Douban branch, which returns early, clears the
        // pending target here.
        sTarget = null;
    }

    /**
     * With a mini-program name and page and needCircle false, a playable BaseShareObject is drawn
     * as a video card, and anything else as a scaled thumbnail. Without that, a playable item gets
     * a thumbnail merged with the play icon, and others a plain thumbnail.
     */
    private static Bitmap buildShareBitmap(IShareable item,
                                           Context context, Bitmap bitmap, boolean needCircle) {

        if (!TextUtils.isEmpty(item.getWXMiniProgramName())
                && !TextUtils.isEmpty(item.getWXMiniProgramPage())
                && !needCircle) {
            if (item instanceof BaseShareObject && ((BaseShareObject) item).shouldPlayable()) {
                if (needCircle) {
                    Bitmap thumbnail = BitmapUtils.createThumbnail(context, bitmap);
                    return BitmapUtils.mergeBitmaps(thumbnail,
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_playing));
                }
                // The card view is filled with the scaled cover, topic, author and the item time
                // formatted as month and day. It is captured to a bitmap, which limitSize then
                // bounds.
                ShareVideoImageView.ShareVideoInfo info =
                        new ShareVideoImageView.ShareVideoInfo();
                info.cover = BitmapUtils.createScaledThumbnail(context, bitmap, true);
                info.topic = item.getTopicName();
                info.author = item.getAuthorName();
                info.time = TimeUtils.formatMonthDay(item.getTime());
                ShareVideoImageView shareVideoImageView = new ShareVideoImageView(context);
                shareVideoImageView.bindInfo(info);
                // captureView receives true only when the topic is non-empty, so the capture
                // reflects whether a topic line is present.
                return BitmapUtils.limitSize(
                        BitmapUtils.captureView(shareVideoImageView, !TextUtils.isEmpty(info.topic)));
            }
            return BitmapUtils.createScaledThumbnail(context, bitmap, true);
        }
        if (item instanceof BaseShareObject) {
            if (((BaseShareObject) item).shouldPlayable()) {
                Bitmap thumbnail = BitmapUtils.createThumbnail(context, bitmap);
                return BitmapUtils.mergeBitmaps(thumbnail,
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_playing));
            }
        }
        return BitmapUtils.createThumbnail(context, bitmap);
    }

    private static Intent buildSendIntent(IShareable item, IShareable.SharePlatform sharePlatform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getShareText(item, sharePlatform));
        intent.setType("text/*");
        if (!TextUtils.isEmpty(item.getShareImage(sharePlatform))) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(item.getShareImage(sharePlatform)));
        }
        return intent;
    }

    public static ShareTarget buildChatTarget(final Context context, final IShareable item) {
        String text = context.getString(R.string.share_target_chat);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                // Posting permission is checked before login, the reverse of the add-to-doulist
                // order. A user who may not post gets no login prompt from this entry.
                if (!PostContentHelper.canPostContent((Activity) context)) {
                    return true;
                }
                if (FrodoAccountManager.getInstance().isLogin()) {
                    // The custom CHAT_SHARE action carries the share text, id, type and
                    // description as ct_ extras for the receiving chat screen.
                    Intent intent = new Intent("com.talderex.frodo.CHAT_SHARE");
                    intent.putExtra("ct_title", ShareUtils.getShareText(item, IShareable.SharePlatform.CHAT));
                    intent.putExtra("ct_id", item.getShareId());
                    intent.putExtra("ct_type", item.getShareType());
                    intent.putExtra("ct_desc", item.getShareDescription(context, IShareable.SharePlatform.CHAT));
                    if (!TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.CHAT))) {
                        intent.putExtra("ct_image",
                                Uri.fromFile(new File(item.getShareNativeImagePath(IShareable.SharePlatform.CHAT))).toString());
                    } else {
                        intent.putExtra("ct_image", item.getShareImage(IShareable.SharePlatform.CHAT));
                    }
                    intent.putExtra("ct_url", item.getShareUrl());
                    // NEW_TASK lets the start work from a non-Activity context. Any exception from
                    // startActivity, such as no matching handler, is printed and the tap still
                    // returns true.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginUtils.login(context, "share");
                }
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_message_black90);
        return new ShareTarget(10002, text,
                bitmap, IShareable.SharePlatform.CHAT.getName(), onShareItemClickListener);
    }

    /**
     * Builds the repost entry, tied to the DOUBAN platform name and type 10012. Its click checks
     * posting permission first and then login.
     */
    public static ShareTarget buildRepostTarget(final Context context,
                                         final String referUri, final IShareable item) {
        String text = context.getString(R.string.cs_share_title);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                if (!PostContentHelper.canPostContent((Activity) context)) {
                    return true;
                }

                if (FrodoAccountManager.getInstance().isLogin()) {
                    // Types movie, tv, book, music, note, subject and group, in any letter case,
                    // open the reshare page. An empty share type falls through to the broadcast
                    // paths below.
                    if (!TextUtils.isEmpty(item.getShareType()) && (
                            item.getShareType().equalsIgnoreCase("movie")||
                                    item.getShareType().equalsIgnoreCase("tv") ||
                                    item.getShareType().equalsIgnoreCase("book") ||
                                    item.getShareType().equalsIgnoreCase("music") ||
                                    item.getShareType().equalsIgnoreCase("note") ||
                                    item.getShareType().equalsIgnoreCase("subject") ||
                                    item.getShareType().equalsIgnoreCase("group"))) {
                        // Title, description and image are taken for the WX_FRIENDS platform. The
                        // share URI fills both uri and card_uri.
                        String uri = Uri.parse("douban://talderex.com/reshare").buildUpon()
                                .appendQueryParameter("id", item.getShareId())
                                .appendQueryParameter("title",
                                        item.getShareTitle(context, IShareable.SharePlatform.WX_FRIENDS))
                                .appendQueryParameter("uri", item.getShareUri())
                                .appendQueryParameter("card_uri", item.getShareUri())
                                .appendQueryParameter("desc",
                                        item.getShareDescription(context, IShareable.SharePlatform.WX_FRIENDS))
                                .appendQueryParameter("type", item.getShareType())
                                .appendQueryParameter("image_url",
                                        item.getShareImage(IShareable.SharePlatform.WX_FRIENDS)).toString();

                        Utils.openUriWithFallback(context, uri);
                    } else if (TextUtils.isEmpty(item.getShareImage(IShareable.SharePlatform.DOUBAN)) &&
                            TextUtils.isEmpty(item.getShareNativeImagePath(IShareable.SharePlatform.DOUBAN))) {
                        dispatchShare(context, referUri, null, item, IShareable.SharePlatform.DOUBAN);
                    } else {
                        loadImageThenShare(context, referUri, IShareable.SharePlatform.DOUBAN, item);
                    }
                } else {
                    LoginUtils.login(context, "share");
                }
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_repost_black90);
        return new ShareTarget(10012, text,
                bitmap, IShareable.SharePlatform.DOUBAN.getName(), onShareItemClickListener);
    }

    /**
     * Opens the item's link in whatever app handles ACTION_VIEW for it. With no handler, the
     * ActivityNotFoundException is printed and the tap still returns true.
     */
    public static ShareTarget buildOpenInBrowserTarget(final Context context, final ILinkOpenAble item) {
        String text = context.getString(R.string.open_with_browser);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new
                FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getLinkUrl()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_browser_black90);
        return new ShareTarget(10013, text, bitmap,
                IShareable.SharePlatform.NORMAL.getName(), onShareItemClickListener);
    }

    public static ShareTarget buildCopyLinkTarget(final Context context, final IShareable item) {
        String text = context.getString(R.string.share_target_copy_to_clipboard);
        FrodoShareHelper.OnShareItemClickListener onShareItemClickListener = new FrodoShareHelper.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(ShareTarget v) {
                // Uses the android.text ClipboardManager from the application context. The copied
                // text is the NORMAL share text, one space, then the share URL, and a null URL is
                // appended as "null".
                ClipboardManager cm = (ClipboardManager) context.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ShareUtils.getShareText(item, IShareable.SharePlatform.NORMAL)
                        + " " + item.getShareUrl());
                Toaster.showTextRes(AppContext.getApplication(),
                        R.string.toast_copy_to_clipboard_successfully, this);
                return true;
            }
        };
        Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_share_copy_link_black90);
        return new ShareTarget(10003, text, bitmap,
                IShareable.SharePlatform.NORMAL.getName(), onShareItemClickListener);
    }

    /**
     * Returns null, not an empty list, when the intent resolves to no activity. Entries without
     * activityInfo are skipped, so a non-null result can still be empty.
     */
    public static List<ShareTarget> queryShareTargets(Context context, Intent intent) {
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos != null && !resInfos.isEmpty()) {
            List<ShareTarget> targets = new ArrayList<>();
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo == null || resInfo.activityInfo == null) {
                    continue;
                }
                ActivityInfo activityInfo = resInfo.activityInfo;
                // Each resolved activity becomes a type-10010 target that keeps its ActivityInfo,
                // ResolveInfo, package and class name. It has no label, icon or listener set here.
                ShareTarget target = new ShareTarget();
                target.type = 10010;
                target.activityInfo = activityInfo;
                target.resolveInfo = resInfo;
                target.packageName = activityInfo.packageName;
                target.activityName = activityInfo.name;
                targets.add(target);
            }
            return targets;
        } else {
            return null;
        }
    }
}
