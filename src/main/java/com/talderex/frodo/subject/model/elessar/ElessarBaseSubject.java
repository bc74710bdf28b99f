/*
 * Extends LegacySubject with follow state, two cover representations, a Latin title and an Extra
 * object holding feature flags. getCoverUrl picks the best available cover, and the has methods
 * read the Extra flags, returning false when Extra is missing. In a parcel the superclass fields
 * come first, then these six fields in a fixed order that the parcel constructor mirrors. The
 * nested CoverImage is a separate Parcelable used for the cover_img key.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

public class ElessarBaseSubject extends LegacySubject {

    @SerializedName("is_followed")
    public boolean isFollowed;
    @SerializedName("followed_count")
    public int followedCount;
    public SizedImage cover;
    @SerializedName("latin_title")
    public String latinTitle;
    public Extra extra;

    @SerializedName("cover_img")
    public CoverImage coverImage;

    /**
     * Checks three sources in turn: the non-empty url of cover.large, then the non-empty
     * coverImage url, then the inherited coverUrl. For example, with cover null and coverImage url
     * "", the inherited coverUrl is returned.
     */
    @Override
    public String getCoverUrl() {
        if (cover != null && cover.large != null && !TextUtils.isEmpty(cover.large.url)) {
            return cover.large.url;
        }
        if (coverImage != null && !TextUtils.isEmpty(coverImage.url)) {
            return coverImage.url;
        }
        return coverUrl;
    }

    /**
     * Returns false when extra is null.
     */
    public boolean hasForum() {
        return extra != null && extra.hasForum;
    }

    public boolean hasGalleryTopics() {
        return extra != null && extra.hasGalleryTopics;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the superclass, the order is follow flag as a byte, count, cover, Latin title,
        // extra and coverImage; the parcel constructor reads them in this same order.
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followedCount);
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.latinTitle);
        dest.writeParcelable(this.extra, flags);
        dest.writeParcelable(this.coverImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ElessarBaseSubject() {

    }

    /**
     * super(in) must read first, matching super.writeToParcel, before the six fields that follow
     * it.
     */
    protected ElessarBaseSubject(Parcel in) {
        super(in);
        this.isFollowed = in.readByte() != 0;
        this.followedCount = in.readInt();
        this.cover = in.readParcelable(SizedImage.class.getClassLoader());
        this.latinTitle = in.readString();
        this.extra = in.readParcelable(Extra.class.getClassLoader());
        this.coverImage = in.readParcelable(CoverImage.class.getClassLoader());
    }

    public static final Creator<ElessarBaseSubject> CREATOR = new Creator<ElessarBaseSubject>() {
        @Override
        public ElessarBaseSubject createFromParcel(Parcel source) {
            return new ElessarBaseSubject(source);
        }

        @Override
        public ElessarBaseSubject[] newArray(int size) {
            return new ElessarBaseSubject[size];
        }
    };

    /**
     * Holds an id, url and pixel size for the cover_img key; getCoverUrl uses only the url. It is
     * parceled as id, url, width and height.
     */
    public static class CoverImage implements Parcelable {
        public String id;
        public String url;
        public int width;
        public int height;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public CoverImage() {
        }

        protected CoverImage(Parcel in) {
            this.id = in.readString();
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Parcelable.Creator<CoverImage> CREATOR = new Parcelable.Creator<CoverImage>() {
            @Override
            public CoverImage createFromParcel(Parcel source) {
                return new CoverImage(source);
            }

            @Override
            public CoverImage[] newArray(int size) {
                return new CoverImage[size];
            }
        };
    }

    @Override
    public String toString() {
        // Lists this class's fields except coverImage, then appends the superclass's string inside
        // the same braces.
        return "ElessarBaseSubject{" +
                ", isFollowed=" + isFollowed +
                ", followedCount=" + followedCount +
                ", cover=" + cover +
                ", latinTitle='" + latinTitle + '\'' +
                ", extra=" + extra +
                super.toString() +
                '}';
    }
}
