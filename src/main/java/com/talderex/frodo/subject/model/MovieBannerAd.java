/*
 * Pairs an image url with a target url, filled from the image_url and target_url JSON keys, and
 * passes both through an Android Parcel in that order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 电影详情banner广告
 */
public class MovieBannerAd implements Parcelable{

    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("target_url")
    public String targetUrl;

    public MovieBannerAd() {
    }

    /**
     * Reads imageUrl and then targetUrl, matching writeToParcel.
     */
    private MovieBannerAd(Parcel in) {
        this.imageUrl = in.readString();
        this.targetUrl = in.readString();
    }

    public static final Parcelable.Creator<MovieBannerAd> CREATOR = new Parcelable.Creator<MovieBannerAd>() {
        @Override
        public MovieBannerAd createFromParcel(Parcel source) {
            return new MovieBannerAd(source);
        }

        @Override
        public MovieBannerAd[] newArray(int size) {
            return new MovieBannerAd[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.targetUrl);
    }

    @Override
    public String toString() {
        return "MovieBannerAd {" +
                "\n\timage_url=" + imageUrl +
                "\n\ttarget_url=" + targetUrl +
                "\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
