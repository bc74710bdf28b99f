/*
 * Holds a movie page ad that Gson fills from the JSON keys named in @SerializedName, and moves it
 * through a Parcel. The Parcel constructor reads each field in exactly the order writeToParcel
 * writes it: two strings, an int, two more strings, a byte for the ad mark, then three string
 * lists. Adding a field means adding it at the same place on both sides.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad shown over a movie's page: an image with a logo, where a tap leads, how long it shows and
 * the urls that count its showing and its clicks.
 */
public class MovieAd implements Parcelable {
    public String image;
    public String logo;
    public int duration;

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("web_url")
    public String webUrl;

    @SerializedName("show_ad_mark")
    public boolean showAdMark;

    /**
     * The three url lists start empty, so an ad whose JSON lacks one of these keys gets an empty
     * list instead of null.
     */
    @SerializedName("image_monitor_urls")
    public List<String> imageMonitorUrls = new ArrayList<>();

    @SerializedName("logo_monitor_urls")
    public List<String> logoMonitorUrls = new ArrayList<>();

    @SerializedName("click_track_urls")
    public List<String> clickTrackUrls = new ArrayList<>();

    public MovieAd() {
    }

    protected MovieAd(Parcel in) {
        image = in.readString();
        logo = in.readString();
        duration = in.readInt();
        redirectUrl = in.readString();
        webUrl = in.readString();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any byte other than 0 reads back as true.
        showAdMark = in.readByte() != 0;
        // Each list is rebuilt as a new list, in the same order writeToParcel wrote the three
        // lists.
        imageMonitorUrls = in.createStringArrayList();
        logoMonitorUrls = in.createStringArrayList();
        clickTrackUrls = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(logo);
        dest.writeInt(duration);
        dest.writeString(redirectUrl);
        dest.writeString(webUrl);
        dest.writeByte((byte) (showAdMark ? 1 : 0));
        dest.writeStringList(imageMonitorUrls);
        dest.writeStringList(logoMonitorUrls);
        dest.writeStringList(clickTrackUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieAd> CREATOR = new Creator<MovieAd>() {
        @Override
        public MovieAd createFromParcel(Parcel in) {
            return new MovieAd(in);
        }

        @Override
        public MovieAd[] newArray(int size) {
            return new MovieAd[size];
        }
    };
}
