/*
 * Describes one ad: its id, content and video URLs, redirect URL, type, duration, time span and
 * display flags, plus lists of tracking URLs for clicks and for video start, middle and end. Gson
 * fills the exposed fields from the JSON keys shown. writeToParcel and the Parcel constructor copy
 * the fields in one fixed order that both must keep. Two ads are equal when their ids match, and
 * isGdtAd separates ads whose type equals GDT_TYPE from the rest.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DoubanAd implements Parcelable {

    @Expose
    @SerializedName(value = "ad_id")
    public String id;

    @Expose
    @SerializedName(value = "ad_content_url")
    public List<String> contentUrls;

    @Expose
    @SerializedName(value = "click_track_urls")
    public List<String> clickTrackUrls;

    @Expose
    @SerializedName(value = "video_start_monitor_urls")
    public List<String> videoStartMonitorUrls;

    @Expose
    @SerializedName(value = "video_mid_monitor_urls")
    public List<String> videoMidMonitorUrls;

    @Expose
    @SerializedName(value = "video_complete_monitor_urls")
    public List<String> videoCompleteMonitorUrls;

    @Expose
    @SerializedName(value = "ad_video_url")
    public String videoUrl;

    @Expose
    @SerializedName(value = "ad_redirect_url")
    public String redirectUrl;

    @Expose
    @SerializedName(value = "ad_type")
    public String adtype;

    /**
     * isGdtAd compares against this exactly, case included.
     */
    public static final String GDT_TYPE = "gdtSDK";

    @Expose
    @SerializedName(value = "ad_duration")
    public int duration;

    @Expose
    @SerializedName(value = "time_span")
    public TimeSpan timeSpan;

    @Expose
    @SerializedName(value = "monitor_urls")
    public List<String> monitorUrls;

    @Expose
    @SerializedName(value = "is_sound_on")
    public boolean isSoundOn;

    @Expose
    @SerializedName(value = "is_jump")
    public boolean canSkip;

    @Expose
    @SerializedName(value = "show_ad_mark")
    public boolean showAdMark;

    @Expose
    @SerializedName(value = "third_sdk_pos_id")
    public String thirdSdkPosId;

    @Expose
    @SerializedName(value = "third_sdk_app_id")
    public String thirdSdkAppId;

    /**
     * Neither exposed nor written to the Parcel, so a copy rebuilt from a Parcel has it false.
     */
    public boolean isFromLocal;

    public static Parcelable.Creator<DoubanAd> CREATOR = new Parcelable.Creator<DoubanAd>() {
        public final DoubanAd createFromParcel(Parcel in) {
            return new DoubanAd(in);
        }

        public final DoubanAd[] newArray(int size) {
            return new DoubanAd[size];
        }
    };

    /**
     * Public no-arg constructor for Gson and callers; all fields start as null, 0 or false.
     */
    public DoubanAd() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. Any field added, removed or moved here must change the
        // Parcel constructor in the same way, or every later read shifts.
        dest.writeString(id);
        dest.writeStringList(contentUrls);
        dest.writeString(redirectUrl);
        dest.writeInt(duration);
        // writeParcelable accepts null, and readParcelable then returns null.
        dest.writeParcelable(timeSpan, flags);
        // Booleans go out as one byte, 1 or 0, and come back true only for 1.
        dest.writeByte((byte) (canSkip ? 1 : 0));
        dest.writeStringList(monitorUrls);
        dest.writeByte((byte) (showAdMark ? 1 : 0));
        dest.writeString(videoUrl);
        dest.writeStringList(videoStartMonitorUrls);
        dest.writeStringList(videoMidMonitorUrls);
        dest.writeStringList(videoCompleteMonitorUrls);
        dest.writeByte((byte) (isSoundOn ? 1 : 0));
        dest.writeStringList(clickTrackUrls);
        dest.writeString(thirdSdkAppId);
        dest.writeString(thirdSdkPosId);
        dest.writeString(adtype);
    }

    private DoubanAd(Parcel in) {
        id = in.readString();
        // Each list is read into a new ArrayList, so after unparcelling none of the list fields is
        // null.
        contentUrls = new ArrayList<String>();
        in.readStringList(contentUrls);
        redirectUrl = in.readString();
        duration = in.readInt();
        // TimeSpan's class loader lets the Parcel find its CREATOR.
        timeSpan = in.readParcelable(TimeSpan.class.getClassLoader());
        canSkip = in.readByte() == 1;
        monitorUrls = new ArrayList<String>();
        in.readStringList(monitorUrls);
        showAdMark = in.readByte() == 1;
        videoUrl = in.readString();
        videoStartMonitorUrls = new ArrayList<String>();
        in.readStringList(videoStartMonitorUrls);
        videoMidMonitorUrls = new ArrayList<String>();
        in.readStringList(videoMidMonitorUrls);
        videoCompleteMonitorUrls = new ArrayList<String>();
        in.readStringList(videoCompleteMonitorUrls);
        isSoundOn = in.readByte() == 1;
        clickTrackUrls = new ArrayList<String>();
        in.readStringList(clickTrackUrls);
        thirdSdkAppId = in.readString();
        thirdSdkPosId = in.readString();
        adtype = in.readString();
    }

    @Override
    public String toString() {
        // Prints a subset; the tracking lists, sound flag, SDK ids and type are left out.
        return "DoubanAd{" +
                "id=" + id +
                ", contentUrls=" + contentUrls +
                ", videoUrl=" + videoUrl +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", duration=" + duration +
                ", timeSpan=" + timeSpan +
                ", monitorUrls=" + monitorUrls +
                ", canSkip=" + canSkip +
                ", showAdMark=" + showAdMark +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof DoubanAd) {
            // Only id counts; TextUtils.equals is null-safe, so two ads with null ids are equal.
            return TextUtils.equals(this.id, ((DoubanAd)o).id);
        } else {
            return false;
        }
    }

    public boolean isGdtAd() {
        // False when adtype is null.
        return TextUtils.equals(adtype, GDT_TYPE);
    }
}
