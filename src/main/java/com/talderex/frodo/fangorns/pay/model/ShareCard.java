/*
 * Represents the share card for an order, parsed from JSON and parcelable, and answers the sharing
 * contract of BaseShareObject from its nested ShareCardMeta. Every title, description, link and
 * image getter returns a field of meta and ignores the Context and platform it is given, so meta
 * must be set before any of those getters is called.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCard extends BaseShareObject implements Parcelable {

    @Expose
    @SerializedName("small_cover")
    public SizedImage.ImageItem smallCover;

    @Expose
    public SizedImage.ImageItem cover;

    @Expose
    public String guide;

    @Expose
    public ShareCardMeta meta;

    @Expose
    public String source;

    public ShareCard() {
    }

    /**
     * Nested images and meta are written with their class names and may be null. The Parcel
     * constructor must read them with matching loaders, in this same order of smallCover, cover,
     * guide, meta and source.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.smallCover, 0);
        dest.writeParcelable(this.cover, 0);
        dest.writeString(this.guide);
        dest.writeParcelable(this.meta, 0);
        dest.writeString(this.source);
    }

    public ShareCard(Parcel in) {
        this.smallCover = in.readParcelable(SizedImage.ImageItem.class.getClassLoader());
        this.cover = in.readParcelable(SizedImage.ImageItem.class.getClassLoader());
        this.guide = in.readString();
        this.meta = in.readParcelable(ShareCardMeta.class.getClassLoader());
        this.source = in.readString();
    }

    public static Creator<ShareCard> CREATOR = new Creator<ShareCard>() {
        @Override
        public ShareCard[] newArray(int size) {
            return new ShareCard[size];
        }

        @Override
        public ShareCard createFromParcel(Parcel in) {
            return new ShareCard(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public String getShareType() {
        // A fixed share type string, so every ShareCard reports the same value whatever its
        // content.
        return "time_ordered";
    }

    @Override
    public String getShareId() {
        // No share id is supplied, so callers receive null.
        return null;
    }

    /**
     * Copying, posting to status and sending to chat are all enabled.
     */
    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        return meta.title;
    }

    /**
     * getShareUrl, getShareUri and getUrl all return meta.url, so the same link serves all three.
     */
    @Override
    public String getShareUrl() {
        return meta.url;
    }

    @Override
    public String getShareUri() {
        return meta.url;
    }

    @Override
    public String getUrl() {
        return meta.url;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return meta.title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return meta.desc;
    }

    /**
     * The same image is returned for every platform, and the platform argument is not consulted.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return meta.imgUrl;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return meta.desc;
    }
}
