/*
 * A feed photo that extends BaseFeedableItem with an image, author, counters, flags, recent
 * comments and an owner item. These are parceled after the fields the base class writes.
 * writeToParcel and the private Parcel constructor must keep the same field order, starting with
 * the super call, or every later value shifts. For sharing, titles come from the owner's title,
 * share text comes from the photo's own description and then the owner's, and the share image is
 * the large image url. Equality is by uri.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.status.Status;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Photo extends BaseFeedableItem {

    /**
     * Marks a photo whose position has not been set. New photos start with this value, and it
     * survives parceling.
     */
    public static final int INVALID_POSITION = -1;

    public SizedImage image;

    public User author;

    public String description;

    public boolean liked;

    @SerializedName("comments_count")
    public int commentsCount;

    @SerializedName("reshares_count")
    public int resharesCount;

    @SerializedName("reactions_count")
    public int reactionsCount;

    @SerializedName("reaction_type")
    public int reactionType;

    @SerializedName("likers_count")
    public int likersCount;

    /**
     * The item whose title and description getShareTitle and getShareDescription use when they are
     * present.
     */
    public BaseFeedableItem owner;

    @SerializedName("owner_uri")
    public String ownerUri;

    public int position = INVALID_POSITION;

    @SerializedName("allow_comment")
    public boolean mAllowComment;

    @SerializedName("latest_comments")
    public ArrayList<Comment> latestComments = new ArrayList<>();

    @SerializedName("is_collected")
    public boolean isCollected;

    @SerializedName("is_original")
    public boolean isOriginal;

    @SerializedName("allow_donate")
    public boolean enableDonate;

    @SerializedName("donate_count")
    public int donateCount;

    @SerializedName("read_count")
    public int readCount;

    @SerializedName("collections_count")
    public int collectionsCount;

    @SerializedName("create_time")
    public String createTime;

    public Status status;

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public Photo() {
    }

    private Photo(Parcel in) {
        // The base class reads its own fields first, mirroring super.writeToParcel in
        // writeToParcel.
        super(in);
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.author = in.readParcelable(User.class.getClassLoader());
        this.description = in.readString();
        // Each boolean is read back with the same width it was written with, and only 1 counts as
        // true.
        this.liked = in.readInt() == 1;
        this.createTime = in.readString();
        this.commentsCount = in.readInt();
        this.resharesCount = in.readInt();
        this.reactionsCount = in.readInt();
        this.reactionType = in.readInt();
        this.isCollected = in.readInt() == 1;
        this.likersCount = in.readInt();
        this.owner = in.readParcelable(BaseFeedableItem.class.getClassLoader());
        this.ownerUri = in.readString();
        this.position = in.readInt();
        this.mAllowComment = in.readInt() == 1;
        // readList appends to the empty list created by the field initializer.
        in.readList(this.latestComments, Photo.class.getClassLoader());
        // isOriginal and enableDonate travel as bytes, unlike the earlier flags, which use ints.
        // Reading them with readInt would shift every following field.
        this.isOriginal = in.readByte() == 1;
        this.enableDonate = in.readByte() == 1;
        this.donateCount = in.readInt();
        this.readCount = in.readInt();
        this.collectionsCount = in.readInt();
        this.status = in.readParcelable(Status.class.getClassLoader());
    }

    /**
     * Builds a photo from only a uri and an image. Every other field keeps its default, including
     * position at INVALID_POSITION.
     */
    public Photo(String uri, SizedImage image) {
        this.uri = uri;
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, because the Parcel constructor's super(in) expects them
        // there.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.description);
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeString(this.createTime);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.resharesCount);
        dest.writeInt(this.reactionsCount);
        dest.writeInt(this.reactionType);
        dest.writeInt(this.isCollected ? 1 : 0);
        dest.writeInt(this.likersCount);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.ownerUri);
        dest.writeInt(this.position);
        dest.writeInt(this.mAllowComment ? 1 : 0);
        dest.writeList(this.latestComments);
        dest.writeByte(this.isOriginal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableDonate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.donateCount);
        dest.writeInt(this.readCount);
        dest.writeInt(this.collectionsCount);
        dest.writeParcelable(this.status, flags);
    }

    /**
     * Prints only a subset of fields. Reshares, reactions, owner, status and the other flags and
     * counters are left out.
     */
    @Override
    public String toString() {
        return "Photo{" +
                "id='" + id + '\'' +
                ", image=" + image +
                ", author=" + author +
                ", description=" + description +
                ", liked=" + liked +
                ", create_time=" + createTime +
                ", comments_count=" + commentsCount +
                ", likers_count=" + likersCount +
                ", position=" + position +
                '}';
    }

    /**
     * Needs a non-empty owner title to use a platform-specific template. NORMAL and DOUBAN share
     * one template but differ in the link: NORMAL passes getShareUrl (sharingUrl) and DOUBAN
     * passes getUrl (alt). WX_FRIENDS, WX_TIME_LINE and CHAT share another template, as do
     * MOBILE_QQ and Q_ZONE. For example, owner title "Trip" on WEIBO formats
     * share_photo_weibo_title with "Trip". ADD_DOULIST and LINK_CARD reach the default case.
     */
    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        if (owner != null && !TextUtils.isEmpty(owner.title)) {
            switch (platform) {
                case NORMAL:
                    return context.getString(R.string.share_photo_normal_title, owner.title, getShareUrl());
                case DOUBAN:
                    return context.getString(R.string.share_photo_normal_title, owner.title, getUrl());
                case WEIBO:
                    return context.getString(R.string.share_photo_weibo_title, owner.title);
                case WX_FRIENDS:
                case WX_TIME_LINE:
                case CHAT:
                    return context.getString(R.string.share_photo_wx_title, owner.title);
                case MOBILE_QQ:
                case Q_ZONE:
                    return context.getString(R.string.share_photo_qq_title, owner.title);
                default:
                    break;
            }
        }
        // Without an owner title, or for other platforms, fall back to the generic title
        return context.getString(R.string.share_photo_douban_title, context.getString(R.string.title_douban));
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return description;
    }

    /**
     * CHAT always formats share_photo_chat_desc with createTime and the description, and a null
     * description becomes an empty string. Other platforms get the photo's own non-empty
     * description first. Otherwise they get the owner's description for the same platform. The
     * instanceof check is also false for a null owner, which gives "".
     */
    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        if (platform == SharePlatform.CHAT) {
            return context.getString(R.string.share_photo_chat_desc, createTime, description == null ? "" : description);
        }
        if (!TextUtils.isEmpty(description)) {
            return description;
        }

        if (owner instanceof BaseFeedableItem) {
            return owner.getShareDescription(context, platform);
        }
        return "";
    }

    /**
     * Always true for photos, which matches the CHAT branches in getShareTitle and
     * getShareDescription.
     */
    @Override
    public boolean shareToChat() {
        return true;
    }

    /**
     * Returns the large image's url for every platform, and null when image or its large size is
     * missing. The normal size is never used as a fallback.
     */
    @Override
    public String getShareImage(SharePlatform platform) {
        if (image != null && image.large != null) {
            return image.large.url;
        } else {
            return null;
        }
    }

    @Override
    public User getAuthor() {
        return author;
    }

    /**
     * Always false for photos.
     */
    @Override
    public boolean canAddDouList() {
        return false;
    }

    /**
     * Two photos are equal when their uri strings match, and two null uris also count as equal. id
     * and all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Photo) {
            return TextUtils.equals(uri, ((Photo) obj).uri);
        } else {
            return false;
        }
    }

    /**
     * Clears the author's intro on this same object, not a copy, and returns this for chaining. A
     * null author is left alone.
     */
    public Photo sample() {
        if (author != null) {
            author.intro = "";
        }
        return this;
    }

    /**
     * Returns the inherited alt field. getShareTitle uses it for DOUBAN, while NORMAL uses
     * sharingUrl through getShareUrl.
     */
    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
