/*
 * Sends share messages through the imported open SDK's IWXAPI. Each public send method builds one
 * media object (text, web page, image, video, music or file) and wraps it in a WXMediaMessage.
 * sendMessage then puts that message in a SendMessageToWX.Req and picks the timeline or session
 * scene from a boolean. A single IWXAPI is created lazily from the first context passed, and every
 * call shares it, including the install check and register/unregister.
 */
package com.talderex.movie.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.talderex.movie.util.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinHelper {
    /**
     * app_id
     */
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final String PRIVATE_KEY = "YOUR_WEIXIN_PRIVATE_KEY";

    /**
     * Created on the first getWXApi call and reused by every later call, whatever context they
     * pass.
     */
    private static IWXAPI sWXApi;

    /**
     * The false argument is createWXAPI's checkSignature flag, so signature checking is turned off
     * for this instance.
     */
    public static IWXAPI getWXApi(Context context) {
        if (sWXApi == null) {
            sWXApi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        }
        return sWXApi;
    }

    /**
     * ShareHelper uses this to decide whether to add its two WEIXIN_PACKAGE targets.
     */
    public static boolean isAppInstalled(Context context) {
        return getWXApi(context).isWXAppInstalled();
    }

    /**
     * Registers APP_ID on the shared instance and returns the SDK's result. unregister undoes this
     * on the same instance.
     */
    public static boolean register(Context context) {
        return getWXApi(context).registerApp(APP_ID);
    }

    public static void unregister(Context context) {
        getWXApi(context).unregisterApp();
    }

    /**
     * transaction is the current time in milliseconds turned into a string. scene is
     * WXSceneTimeline when isTimelineTarget is true and WXSceneSession otherwise. The result is
     * sendReq's boolean.
     */
    private static boolean sendMessage(Context context, WXMediaMessage message, boolean isTimelineTarget) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = isTimelineTarget ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return getWXApi(context).sendReq(req);
    }

    /**
     * Returns false without sending when text is null or empty. The text also serves as the
     * message description.
     */
    public static boolean sendText(Context context, String text, boolean isTimelineTarget) {
        if (text == null || text.length() == 0)
            return false;

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        return sendMessage(context, msg, isTimelineTarget);
    }

    /**
     * thumbnail may be null, since ShareHelper passes null when no image was loaded. It goes
     * through createThumbBitmapData before becoming thumbData.
     */
    public static boolean sendWebPage(Context context, String title, String description, Bitmap thumbnail, String url, boolean isTimelineTarget) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.title = title;

        msg.description = description;
        byte[] thumb = BitmapUtils.createThumbBitmapData(context, thumbnail);
        msg.thumbData = thumb;
        return sendMessage(context, msg, isTimelineTarget);
    }

    /**
     * Stores imageUrl in imagePath, just as sendImage does with its path argument.
     */
    public static boolean sendImageUrl(Context context, String imageUrl, byte[] thumbData, boolean isTimelineTarget) {
        WXImageObject object = new WXImageObject();
        object.imagePath = imageUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.thumbData = thumbData;
        return sendMessage(context, msg, isTimelineTarget);
    }

    public static boolean sendImage(Context context, String imagePath, byte[] thumbData, boolean isTimelineTarget) {
        WXImageObject object = new WXImageObject();
        object.imagePath = imagePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.thumbData = thumbData;
        return sendMessage(context, msg, isTimelineTarget);
    }

    /**
     * Used by ShareHelper for native-image shares. The bitmap goes into the WXImageObject
     * constructor, and the caller supplies ready-made thumbnail bytes.
     */
    public static boolean sendImageData(Context context, Bitmap bitmap, byte[] thumbData, boolean isTimelineTarget) {
        WXImageObject object = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.thumbData = thumbData;
        return sendMessage(context, msg, isTimelineTarget);
    }

    /**
     * Video, music and file messages set only a description, with no title or thumbnail.
     */
    public static boolean sendVideo(Context context, String description, String videoUrl, boolean isTimelineTarget) {
        WXVideoObject object = new WXVideoObject();
        object.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.description = description;
        return sendMessage(context, msg, isTimelineTarget);
    }

    public static boolean sendMusic(Context context, String description, String musicUrl, boolean isTimelineTarget) {
        WXMusicObject object = new WXMusicObject();
        object.musicUrl = musicUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.description = description;
        return sendMessage(context, msg, isTimelineTarget);
    }

    /**
     * filePath is stored as given and is not checked here.
     */
    public static boolean sendFile(Context context, String description, String filePath, boolean isTimelineTarget) {
        WXFileObject object = new WXFileObject();
        object.filePath = filePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.description = description;
        return sendMessage(context, msg, isTimelineTarget);
    }
}
