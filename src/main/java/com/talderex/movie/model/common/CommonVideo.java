/*
 * Holds the data for one video, filled by Gson with cover_url and video_url mapped to camel-case
 * fields, and passed between components as a Parcelable of five strings.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonVideo implements Parcelable {
    @SerializedName("cover_url")
    public String coverUrl;
    public String label;
    public String duration;
    @SerializedName("video_url")
    public String videoUrl;
    public String desc;

    /**
     * Reads the strings in the same order writeToParcel writes them; changing the order, or adding
     * a field to one method but not the other, shifts every later value.
     */
    protected CommonVideo(Parcel in) {
        coverUrl = in.readString();
        label = in.readString();
        duration = in.readString();
        videoUrl = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(label);
        dest.writeString(duration);
        dest.writeString(videoUrl);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonVideo> CREATOR = new Creator<CommonVideo>() {
        @Override
        public CommonVideo createFromParcel(Parcel in) {
            return new CommonVideo(in);
        }

        @Override
        public CommonVideo[] newArray(int size) {
            return new CommonVideo[size];
        }
    };
}
