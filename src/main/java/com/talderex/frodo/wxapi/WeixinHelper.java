/*
 * Holds one IWXAPI per process, built lazily by getApi, which every other method goes through. The
 * share methods each build a WXMediaMessage and hand it to send. send wraps the message in a
 * SendMessageToWX.Req with a transaction id and a scene, then returns whether the SDK accepted the
 * request. registerApp registers APP_ID with that same shared instance.
 */
package com.talderex.frodo.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat glue over the WeChat open SDK: the app's api instance, sign-in keys, and sharing links
 * and images to friends or moments.
 */
public class WeixinHelper {

    static final String APP_ID = "wx_frodo";
    static final String APP_SECRET = "";

    private static IWXAPI sApi;

    /**
     * Synchronized so that concurrent first calls create only one instance. The application
     * context keeps the singleton from holding on to an activity.
     */
    public static synchronized IWXAPI getApi(Context context) {
        if (sApi == null) {
            // The third argument, true, asks the SDK to check the WeChat client's signature.
            sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        }
        return sApi;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    public static void registerApp(Context context) {
        getApi(context).registerApp(APP_ID);
    }

    public static boolean isWeixinInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    public static boolean isInstalled(Context context) {
        return isWeixinInstalled(context);
    }

    public static boolean isAppInstalled(Context context) {
        return isWeixinInstalled(context);
    }

    /**
     * Compresses to JPEG at quality 85 and does no downscaling, so callers must pass a suitably
     * small thumbnail. A null bitmap gives null, and the message then goes without a thumbnail.
     */
    private static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static boolean send(Context context, WXMediaMessage message, String type, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type plus the current time in milliseconds, such as "img"
        // followed by the millis. Two shares of one type in the same millisecond get the same id.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // timeline posts to moments, and otherwise the message goes to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return getApi(context).sendReq(req);
    }

    /**
     * Shares a web page; to friends a mini program card is sent instead when the item names one.
     */
    public static boolean shareLink(Context context, String title, String description,
            String miniProgramName, String miniProgramPage, Bitmap thumb, String url, boolean timeline) {
        WXMediaMessage message;
        // A mini program card is sent only to chats, and only when a mini program name is given.
        // Shares to moments always fall back to the web page.
        if (!timeline && !TextUtils.isEmpty(miniProgramName)) {
            WXMiniProgramObject mini = new WXMiniProgramObject();
            // The web page url is also set on the mini program object, which the SDK uses as a
            // fallback for clients that cannot open mini programs.
            mini.webpageUrl = url;
            mini.userName = miniProgramName;
            mini.path = miniProgramPage;
            message = new WXMediaMessage(mini);
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            message = new WXMediaMessage(page);
        }
        message.title = title;
        message.description = description;
        message.thumbData = toBytes(thumb);
        return send(context, message, "webpage", timeline);
    }

    /**
     * Shares an image file by path. The thumbnail bytes are passed through unchanged.
     */
    public static boolean shareImage(Context context, String imagePath, byte[] thumbData, boolean timeline) {
        WXImageObject image = new WXImageObject();
        image.imagePath = imagePath;
        WXMediaMessage message = new WXMediaMessage(image);
        message.thumbData = thumbData;
        return send(context, message, "img", timeline);
    }

    /**
     * Shares an image from an in-memory bitmap. WXImageObject converts the bitmap itself, and the
     * thumbnail bytes are passed through unchanged.
     */
    public static boolean shareImage(Context context, Bitmap bitmap, byte[] thumbData, boolean timeline) {
        WXImageObject image = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage(image);
        message.thumbData = thumbData;
        return send(context, message, "img", timeline);
    }
}
