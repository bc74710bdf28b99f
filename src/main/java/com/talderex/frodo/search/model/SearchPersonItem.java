/*
 * Search result item that adds follow state, a mask colour, a follower count and two alternative
 * cover image shapes to the base search item, along with the nested Extra and CoverImage types for
 * its detail block. Gson fills the fields from snake_case keys, and Parcelable lets the whole
 * tree, nested objects included, pass between components. Each writeToParcel and its matching
 * Parcel constructor must visit the fields in the same order, with base-class fields first.
 * getCoverUrl chooses among the inherited coverUrl and the two image objects.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchPersonItem extends BaseSearchItem {
    @SerializedName("is_followed")
    public boolean isFollowed;
    @SerializedName("header_bg_color")
    public String backgroundMaskColor;
    @SerializedName("followed_count")
    public int followedCount;
    public SizedImage cover;
    @SerializedName("latin_title")
    public String latinTitle;
    public Extra extra;
    @SerializedName("cover_img")
    public CoverImage coverImage;
    public String subtype;

    /**
     * Prefers the inherited coverUrl. When that is empty, a non-null coverImage wins even if its
     * url is null, and only otherwise is cover.normal.url tried. For example, coverUrl "" with
     * coverImage null and cover.normal.url "a" returns "a"; with both image objects absent, the
     * empty or null coverUrl itself is returned.
     */
    public String getCoverUrl() {
        String url = coverUrl;
        if (TextUtils.isEmpty(coverUrl) && coverImage != null) {
            url = coverImage.url;
        } else if (TextUtils.isEmpty(coverUrl) && cover != null && cover.normal != null) {
            url = cover.normal.url;
        }

        return url;
    }

    /**
     * Detail block with the user, info rows, a short info line, a header image, a year and flags
     * saying whether the entry has line watch, a forum and gallery topics.
     */
    public static class Extra implements Parcelable {

        public User user;
        /**
         * Rows of strings that are neither written to nor read from the parcel, so a rebuilt Extra
         * has info null.
         */
        public List<List<String>> info;
        @SerializedName("short_info")
        public String shortInfo;
        @SerializedName("header_img")
        public SizedImage.ImageItem headerImage;
        public String year;
        @SerializedName("has_linewatch")
        public boolean hasLinewatch;
        @SerializedName("has_forum")
        public boolean hasForum;
        @SerializedName("has_gallery_topic")
        public boolean hasGalleryTopics;

        /**
         * Reads the nested parcelables with their own class loaders so their CREATORs can be
         * found; the order mirrors writeToParcel.
         */
        protected Extra(Parcel in) {
            this.user = in.readParcelable(User.class.getClassLoader());
            this.shortInfo = in.readString();
            this.headerImage = in.readParcelable(SizedImage.ImageItem.class.getClassLoader());
            this.year = in.readString();
            this.hasLinewatch = in.readByte() != 0;
            this.hasForum = in.readByte() != 0;
            this.hasGalleryTopics = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.shortInfo);
            dest.writeParcelable(this.headerImage, flags);
            dest.writeString(this.year);
            dest.writeByte(this.hasLinewatch ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasForum ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasGalleryTopics ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel source) {
                return new Extra(source);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        @Override
        public String toString() {
            return "Extra{" +
                    "user=" + user +
                    ", info=" + info +
                    ", shortInfo='" + shortInfo + '\'' +
                    ", headerImage=" + headerImage +
                    ", year='" + year + '\'' +
                    ", hasLinewatch=" + hasLinewatch +
                    ", hasForum=" + hasForum +
                    ", hasGalleryTopics=" + hasGalleryTopics +
                    '}';
        }

        /**
         * Returns null rather than an empty string when the header image or its url is missing, so
         * callers need only one null check.
         */
        public String getHeaderImage() {
            if (headerImage != null && !TextUtils.isEmpty(headerImage.url)) {
                return headerImage.url;
            }

            return null;
        }
    }

    /**
     * Image with an id, a url and a pixel size; both the constructor and writeToParcel handle the
     * fields in the order id, url, width, height.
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

        public CoverImage() {
        }

        protected CoverImage(Parcel in) {
            id = in.readString();
            url = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        public static final Creator<CoverImage> CREATOR = new Creator<CoverImage>() {
            @Override
            public CoverImage createFromParcel(Parcel in) {
                return new CoverImage(in);
            }

            @Override
            public CoverImage[] newArray(int size) {
                return new CoverImage[size];
            }
        };
    }

    @Override
    public String toString() {
        return "SearchPersonItem{" +
                super.toString() +
                "isFollowed=" + isFollowed +
                ", backgroundMaskColor='" + backgroundMaskColor + '\'' +
                ", followedCount=" + followedCount +
                ", cover=" + cover +
                ", latinTitle='" + latinTitle + '\'' +
                ", extra=" + extra +
                ", coverImage=" + coverImage +
                ", subtype=" + subtype +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.backgroundMaskColor);
        dest.writeInt(this.followedCount);
        // writeParcelable stores the class name ahead of the object, so a null cover, extra or
        // coverImage comes back as null.
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.latinTitle);
        dest.writeParcelable(this.extra, flags);
        dest.writeParcelable(this.coverImage, flags);
        dest.writeString(this.subtype);
    }

    public SearchPersonItem() {
    }

    /**
     * super(in) must run first, because the base class wrote its fields ahead of these.
     */
    protected SearchPersonItem(Parcel in) {
        super(in);
        this.isFollowed = in.readByte() != 0;
        this.backgroundMaskColor = in.readString();
        this.followedCount = in.readInt();
        this.cover = in.readParcelable(SizedImage.class.getClassLoader());
        this.latinTitle = in.readString();
        this.extra = in.readParcelable(Extra.class.getClassLoader());
        this.coverImage = in.readParcelable(CoverImage.class.getClassLoader());
        this.subtype = in.readString();
    }

    public static final Creator<SearchPersonItem> CREATOR = new Creator<SearchPersonItem>() {
        @Override
        public SearchPersonItem createFromParcel(Parcel source) {
            return new SearchPersonItem(source);
        }

        @Override
        public SearchPersonItem[] newArray(int size) {
            return new SearchPersonItem[size];
        }
    };
}
