/*
 * Parcelable video record whose snake_case JSON keys map to fields through Gson. It offers several
 * alternative video URLs, a picture URL, a source name and a title. It also derives a tag string
 * from the url's hash. The private Parcel constructor and writeToParcel move the seven strings in
 * one shared order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {
    public String url;

    @SerializedName(value = "source_name")
    public String sourceName;

    @SerializedName(value = "pic_url")
    public String picUrl;

    public String title;

    @SerializedName(value = "mp4_video_url")
    public String mp4VideoUrl;

    @SerializedName(value = "html5_video_url")
    public String html5VideoUrl;

    @SerializedName(value = "youku_video_iframe_url")
    public String youkuVideoIframeUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the tag from String.hashCode, so url "a" (hash 97) gives "video-97". A null url gives
     * an empty string, and two different urls with the same hash get the same tag.
     */
    public String getTag() {
        return url != null ? "video-" + url.hashCode() : "";
    }

    /**
     * All seven fields are written as strings, and the Parcel constructor must read them back in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.sourceName);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeString(this.mp4VideoUrl);
        dest.writeString(this.html5VideoUrl);
        dest.writeString(this.youkuVideoIframeUrl);
    }

    /**
     * Leaves every field null until it is assigned.
     */
    public Video() {
    }

    /**
     * Private, so other classes rebuild instances from a Parcel only through CREATOR; the read
     * order mirrors writeToParcel.
     */
    private Video(Parcel in) {
        this.url = in.readString();
        this.sourceName = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.mp4VideoUrl = in.readString();
        this.html5VideoUrl = in.readString();
        this.youkuVideoIframeUrl = in.readString();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public String toString() {
        return "Video{" +
                "url='" + url + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", title='" + title + '\'' +
                ", mp4VideoUrl='" + mp4VideoUrl + '\'' +
                ", html5VideoUrl='" + html5VideoUrl + '\'' +
                ", youkuVideoIframeUrl='" + youkuVideoIframeUrl + '\'' +
                '}';
    }
}
