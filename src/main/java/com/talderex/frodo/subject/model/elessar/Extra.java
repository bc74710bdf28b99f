/*
 * Holds the extra details of a subject: user, info rows, rating group, short info, header image,
 * year and three feature flags. Gson fills the fields from snake_case JSON keys through the
 * SerializedName annotations. Parceling writes every field in declaration order and the Parcel
 * constructor reads them back in the same order. getHeaderImage reduces the optional image to a
 * usable URL or null.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Extra implements Parcelable {
    public User user;
    /**
     * Each inner list is a row of strings, parcelled through writeList and readArrayList.
     */
    public List<List<String>> info;
    @SerializedName(value = "rating_group")
    public RatingGroup ratingGroup;
    @SerializedName(value = "short_info")
    public String shortInfo;
    @SerializedName(value = "header_img")
    public SizedImage.ImageItem headerImage;
    public String year;
    @SerializedName(value = "has_linewatch")
    public boolean hasLinewatch;
    @SerializedName(value = "has_forum")
    public boolean hasForum;
    @SerializedName(value = "has_gallery_topic")
    public boolean hasGalleryTopics;

    protected Extra(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        // Extra's class loader is enough here because the elements are plain string lists.
        info = in.readArrayList(Extra.class.getClassLoader());
        ratingGroup = in.readParcelable(RatingGroup.class.getClassLoader());
        shortInfo = in.readString();
        headerImage = in.readParcelable(SizedImage.ImageItem.class.getClassLoader());
        year = in.readString();
        // Each boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        hasLinewatch = in.readByte() != 0;
        hasForum = in.readByte() != 0;
        hasGalleryTopics = in.readByte() != 0;
    }

    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel in) {
            return new Extra(in);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeList(info);
        dest.writeParcelable(ratingGroup, flags);
        dest.writeString(shortInfo);
        dest.writeParcelable(headerImage, flags);
        dest.writeString(year);
        // These three bytes must stay in the same order as the three reads at the end of the
        // Parcel constructor.
        dest.writeByte((byte) (hasLinewatch ? 1 : 0));
        dest.writeByte((byte) (hasForum ? 1 : 0));
        dest.writeByte((byte) (hasGalleryTopics ? 1 : 0));
    }

    @Override
    public String toString() {
        return "Extra{" +
                "user=" + user +
                ", info=" + info +
                ", ratingGroup=" + ratingGroup +
                ", shortInfo='" + shortInfo + '\'' +
                ", headerImage=" + headerImage +
                ", year='" + year + '\'' +
                ", hasLinewatch=" + hasLinewatch +
                ", hasForum=" + hasForum +
                ", hasGalleryTopics=" + hasGalleryTopics +
                '}';
    }

    public String getHeaderImage() {
        // Callers get null, never an empty string, when the image is missing or its url is empty,
        // so one null check covers both cases.
        if (headerImage == null || TextUtils.isEmpty(headerImage.url)) {
            return null;
        }
        return headerImage.url;
    }
}
