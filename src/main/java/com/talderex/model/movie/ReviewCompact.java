/*
 * Carries a review parsed from JSON, with its text fields, counts, Rating, author User and
 * reviewed Subject, and implements IShareable from those fields. Parcelling writes six strings,
 * two ints and three nested parcelables after the inherited fields, and the constructor reads them
 * back in exactly that order. Sharing uses title and summary as text, alt as both links and the
 * subject's large poster as the image.
 */
package com.talderex.model.movie;

import android.content.Context;
import android.os.Parcel;

import com.talderex.movie.share.IShareable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A review of a subject.
 */
public class ReviewCompact extends JData implements IShareable {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String summary;
    @Expose
    public String content;
    @Expose
    public String alt;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("useful_count")
    public int usefulCount;
    @Expose
    @SerializedName("useless_count")
    public int uselessCount;
    @Expose
    public Rating rating;
    @Expose
    public User author;
    @Expose
    public Subject subject;

    public ReviewCompact() {
    }

    public ReviewCompact(Parcel in) {
        super(in);
        id = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        alt = in.readString();
        createdAt = in.readString();
        // usefulCount comes before uselessCount here and in writeToParcel; changing the order on
        // only one side would exchange the two counts.
        usefulCount = in.readInt();
        uselessCount = in.readInt();
        rating = in.readParcelable(Rating.class.getClassLoader());
        author = in.readParcelable(User.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(alt);
        dest.writeString(createdAt);
        dest.writeInt(usefulCount);
        dest.writeInt(uselessCount);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(subject, flags);
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        return title;
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        return summary;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUrl() {
        return alt;
    }

    @Override
    public String getShareImage() {
        // The subject and its images may each be missing, so both are checked before large is
        // read; if either is absent the result is null.
        return subject != null && subject.images != null ? subject.images.large : null;
    }

    @Override
    public boolean shareNativeImage() {
        // Returns false, whereas Picture returns true.
        return false;
    }

    public static final Creator<ReviewCompact> CREATOR = new Creator<ReviewCompact>() {
        @Override
        public ReviewCompact createFromParcel(Parcel source) {
            return new ReviewCompact(source);
        }

        @Override
        public ReviewCompact[] newArray(int size) {
            return new ReviewCompact[size];
        }
    };
}
