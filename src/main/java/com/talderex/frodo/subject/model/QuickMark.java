/*
 * Holds a titled card with a cover image, a video and a redirect target. Gson builds it through
 * the public no-arg constructor, or it is restored from a Parcel. All five fields are written and
 * read in declaration order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.VideoInfo;
import com.google.gson.annotations.SerializedName;

public class QuickMark implements Parcelable {

    public String title;
    public String subtitle;
    @SerializedName("cover_url")
    public String coverUrl;
    public VideoInfo video;
    @SerializedName("redirect_url")
    public String redirectUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.coverUrl);
        // The video is nested as a Parcelable; null is allowed and reads back as null, rebuilt
        // with the VideoInfo class loader.
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.redirectUrl);
    }

    public QuickMark() {
    }

    /**
     * Because it is protected, a subclass can call it before reading any fields it appends.
     */
    protected QuickMark(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.coverUrl = in.readString();
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
        this.redirectUrl = in.readString();
    }

    public static final Parcelable.Creator<QuickMark> CREATOR = new Parcelable.Creator<QuickMark>() {
        @Override
        public QuickMark createFromParcel(Parcel source) {
            return new QuickMark(source);
        }

        @Override
        public QuickMark[] newArray(int size) {
            return new QuickMark[size];
        }
    };
}
