/*
 * Takes a snapshot of an IShareable when it is built, so the share content can pass through a
 * Parcel and answer the same IShareable queries without the source object. The Context constructor
 * calls each getter on the shareable once. Per-platform values (titles, descriptions, image paths,
 * video URLs) are collected for every SharePlatform value into maps keyed by the platform's name.
 * The Parcel constructor and writeToParcel move all fields in one fixed order, with each map
 * carried as a Bundle. miniProgramName, the screenShot fields and wechatTimelineShare are assigned
 * here but declared in BaseShareObject.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WrapperShareData extends BaseShareObject {

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static Parcelable.Creator<WrapperShareData> CREATOR =
            new Parcelable.Creator<WrapperShareData>(){

                @Override
                public WrapperShareData createFromParcel(Parcel source) {
                    return new WrapperShareData(source);
                }

                @Override
                public WrapperShareData[] newArray(int size) {
                    return new WrapperShareData[size];
                }
            };

    protected final String shareUri;
    protected final String shareId;
    protected final String shareType;
    protected final String url;
    protected final String shareUrl;
    /**
     * Maps keyed by SharePlatform.getName(), each filled with one entry per platform value.
     */
    protected final Map<String, String> shareTitle;
    protected final Map<String, String> shareDesc;
    /**
     * When an image file is given, paths holds the FileProvider URI string and nativePaths the
     * file's absolute path; if no URI can be made, both are null.
     */
    protected final Map<String, String> paths;
    protected final Map<String, String> nativePaths;
    protected final boolean shareToChat;
    protected final boolean reShare;
    protected final boolean shareToStatus;
    protected final boolean copyToClipBoard;
    protected final String linkCardTitle;
    protected final String linkCardDesc;
    protected final boolean shouldAudit;
    protected final Map<String, String> videoUrl;
    protected final String topicId;
    protected final String topicName;

    /**
     * Passing a null file makes both image maps come from the shareable for each platform.
     */
    public WrapperShareData(Context context, IShareable shareable) {
        this(context, null, shareable);
    }

    /**
     * With an imageFile, every platform gets the same file, so both image maps hold identical
     * values under every key.
     */
    public WrapperShareData(Context context, File imageFile, IShareable shareable) {
        IShareable.SharePlatform[] smp = IShareable.SharePlatform.values();
        if (imageFile != null) {
            Uri uri = null;
            try {
                // The authority is the package name plus ".fileprovider". getUriForFile throws
                // IllegalArgumentException for a file outside the provider's configured roots, and
                // that case is turned into a null URI.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            } catch (IllegalArgumentException illegal) {
                uri = null;
            }
            // Without a URI, both image maps stay null; getShareImage and getShareNativeImagePath
            // check for this and return null.
            if (uri != null) {
                String path = imageFile.getAbsolutePath();
                String providerPath = uri.toString();
                nativePaths = new HashMap<>();
                paths = new HashMap<>();
                for (IShareable.SharePlatform p : smp) {
                    nativePaths.put(p.getName(), path);
                    paths.put(p.getName(), providerPath);
                }
            } else {
                nativePaths = null;
                paths = null;
            }
        } else {
            // No file given: the shareable supplies both image values for each platform, and those
            // values may themselves be null.
            nativePaths = new HashMap<>();
            for (IShareable.SharePlatform p : smp) {
                nativePaths.put(p.getName(), shareable.getShareNativeImagePath(p));
            }
            paths = new HashMap<>();
            for (IShareable.SharePlatform p : smp) {
                paths.put(p.getName(), shareable.getShareImage(p));
            }
        }
        // The scalar values are copied once here, so later changes to the shareable are not
        // reflected in this object.
        shareUri = shareable.getShareUri();
        shareId = shareable.getShareId();
        shareType = shareable.getShareType();
        miniProgramName = shareable.getWXMiniProgramName();
        miniProgramPage = shareable.getWXMiniProgramPage();
        shareTitle = new HashMap<>();
        for (IShareable.SharePlatform p : smp) {
            shareTitle.put(p.getName(), shareable.getShareTitle(context, p));
        }
        shareDesc = new HashMap<>();
        for (IShareable.SharePlatform p : smp) {
            shareDesc.put(p.getName(), shareable.getShareDescription(context, p));
        }
        shareUrl = shareable.getShareUrl();
        url = shareable.getUrl();
        screenShotTitle = shareable.getScreenShotTitle(context);
        screenShotType = shareable.getScreenShotType();
        screenShotUrl = shareable.getScreenShotUri();
        shareToChat = shareable.shareToChat();
        reShare = shareable.reshare();
        shareToStatus = shareable.shareToStatus();
        copyToClipBoard = shareable.copyToClipboard();
        linkCardTitle = shareable.getLinkCardTitle(context);
        linkCardDesc = shareable.getLinkCardDesc(context);
        shouldAudit = shareable.shouldAudit();
        videoUrl = new HashMap<>();
        for (IShareable.SharePlatform p : smp) {
            videoUrl.put(p.getName(), shareable.getShareVideoUrl(p));
        }
        topicId = shareable.getTopicId();
        topicName = shareable.getTopicName();
        wechatTimelineShare = shareable.getWechatTimeLineType();
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. readStringMap never returns
     * null, so image maps that were null before parceling come back as empty maps; lookups on them
     * still yield null.
     */
    public WrapperShareData(Parcel in) {
        paths = readStringMap(in);
        shareUri = in.readString();
        shareId = in.readString();
        shareType = in.readString();
        miniProgramName = in.readString();
        miniProgramPage = in.readString();
        shareTitle = readStringMap(in);
        shareDesc = readStringMap(in);
        shareUrl = in.readString();
        url = in.readString();
        nativePaths = readStringMap(in);
        screenShotTitle = in.readString();
        screenShotUrl = in.readString();
        screenShotType = in.readString();
        // Each boolean travels as one byte: 1 means true and any other value false.
        shareToChat = in.readByte() == 1;
        reShare = in.readByte() == 1;
        shareToStatus = in.readByte() == 1;
        copyToClipBoard = in.readByte() == 1;
        linkCardTitle = in.readString();
        linkCardDesc = in.readString();
        shouldAudit = in.readByte() == 1;
        videoUrl = readStringMap(in);
        topicId = in.readString();
        topicName = in.readString();
        wechatTimelineShare = in.readString();
    }

    /**
     * A null map is written as a null Bundle, which readStringMap turns into an empty map.
     */
    private void writeStringMap(Parcel dest, Map<String, String> map) {
        Bundle bundle = null;
        if (map != null) {
            bundle = new Bundle(String.class.getClassLoader());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
    }

    /**
     * Copies every key of the bundle into a new HashMap as a string; a null bundle gives an empty
     * map.
     */
    private Map readStringMap(Parcel source) {
        Map map = new HashMap();
        Bundle bundle = source.readBundle(String.class.getClassLoader());
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        }
        return map;
    }

    /**
     * Same layout as writeStringMap, but with boolean values; on reading, readBoolMap takes each
     * value with Bundle.getBoolean.
     */
    private void writeBoolMap(Parcel dest, Map<String, Boolean> map) {
        Bundle bundle = null;
        if (map != null) {
            bundle = new Bundle(String.class.getClassLoader());
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                bundle.putBoolean(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
    }

    private Map readBoolMap(Parcel source) {
        Map map = new HashMap();
        Bundle bundle = source.readBundle(Boolean.class.getClassLoader());
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getBoolean(key));
            }
        }
        return map;
    }

    /**
     * The order here defines the parcel layout. Any added field must go into the same position in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeStringMap(dest, paths);
        dest.writeString(shareUri);
        dest.writeString(shareId);
        dest.writeString(shareType);
        dest.writeString(miniProgramName);
        dest.writeString(miniProgramPage);
        writeStringMap(dest, shareTitle);
        writeStringMap(dest, shareDesc);
        dest.writeString(shareUrl);
        dest.writeString(url);
        writeStringMap(dest, nativePaths);
        dest.writeString(screenShotTitle);
        dest.writeString(screenShotUrl);
        dest.writeString(screenShotType);
        dest.writeByte((byte) (shareToChat ? 1 : 0));
        dest.writeByte((byte) (reShare ? 1 : 0));
        dest.writeByte((byte) (shareToStatus ? 1 : 0));
        dest.writeByte((byte) (copyToClipBoard ? 1 : 0));
        dest.writeString(linkCardTitle);
        dest.writeString(linkCardDesc);
        dest.writeByte((byte) (shouldAudit ? 1 : 0));
        writeStringMap(dest, videoUrl);
        dest.writeString(topicId);
        dest.writeString(topicName);
        dest.writeString(wechatTimelineShare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getShareNativeImagePath(IShareable.SharePlatform platform) {
        // The null check covers the case where the FileProvider lookup failed in the Context
        // constructor.
        return nativePaths == null ? null : nativePaths.get(platform.getName());
    }

    @Override
    public String getShareEventUri() {
        // The event URI is the same value as the share URI.
        return getShareUri();
    }

    @Override
    public String getShareUri() {
        return shareUri;
    }

    @Override
    public String getShareId() {
        return shareId;
    }

    @Override
    public String getShareType() {
        return shareType;
    }

    @Override
    public String getWXMiniProgramName() {
        return miniProgramName;
    }

    @Override
    public String getWXMiniProgramPage() {
        return miniProgramPage;
    }

    @Override
    public boolean shareToChat() {
        return shareToChat;
    }

    @Override
    public boolean reshare() {
        return reShare;
    }

    @Override
    public boolean shareToStatus() {
        return shareToStatus;
    }

    @Override
    public boolean copyToClipboard() {
        return copyToClipBoard;
    }

    /**
     * The context is ignored because the title was resolved when the object was built. shareTitle
     * is non-null after either constructor, so only an absent key returns null.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        return shareTitle.get(platform.getName());
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return shareDesc.get(platform.getName());
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return paths == null ? null : paths.get(platform.getName());
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return linkCardTitle;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return linkCardDesc;
    }

    @Override
    public boolean shouldAudit() {
        return shouldAudit;
    }

    @Override
    public String getShareVideoUrl(IShareable.SharePlatform platform) {
        // videoUrl is built by both constructors, so no null check is needed; an absent platform
        // key returns null.
        return videoUrl.get(platform.getName());
    }

    @Override
    public String getScreenShotUri() {
        return screenShotUrl;
    }

    @Override
    public String getScreenShotType() {
        return screenShotType;
    }

    /**
     * The context is ignored; the title was captured from the shareable at construction.
     */
    @Override
    public String getScreenShotTitle(Context context) {
        return screenShotTitle;
    }

    @Override
    public String getTopicName() {
        return topicName;
    }

    @Override
    public String getTopicId() {
        return topicId;
    }
}
