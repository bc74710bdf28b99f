/*
 * Extends a feed ad's video info with tracking URL lists for playback events, read from JSON by
 * Gson and carried between components as a Parcelable. The parcel constructor reads the lists in
 * exactly the order writeToParcel writes them, each after the superclass's own fields, so both
 * sides must change together. Pause, resume, mute and unmute each have a method that sends its
 * list; the other lists are only stored and parceled in this class.
 */
package com.talderex.frodo.baseproject.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import proguard.annotation.Keep;

/**
 * Keeps member names intact under shrinking so the SerializedName fields still map to their JSON
 * keys.
 */
@Keep
public class FeedAdVideo extends VideoInfo {

    @SerializedName("video_monitor_urls")
    public ArrayList<String> videoMonitorUrls = new ArrayList<>();

    @SerializedName("video_third_quartile_urls")
    public ArrayList<String> videoThirdQuartileUrls = new ArrayList<>();

    @SerializedName("video_first_quartile_urls")
    public ArrayList<String> videoFirstQuartileUrls = new ArrayList<>();

    @SerializedName("video_pause_urls")
    public ArrayList<String> videoPauseUrls = new ArrayList<>();

    @SerializedName("video_resume_urls")
    public ArrayList<String> videoResumeUrls = new ArrayList<>();

    @SerializedName("video_mute_urls")
    public ArrayList<String> videoMuteUrls = new ArrayList<>();

    @SerializedName("video_complete_urls")
    public ArrayList<String> videoCompleteUrls = new ArrayList<>();

    @SerializedName("video_unmute_urls")
    public ArrayList<String> videoUnmuteUrls = new ArrayList<>();

    @SerializedName("video_mid_point_urls")
    public ArrayList<String> videoMidPointUrls = new ArrayList<>();

    protected FeedAdVideo(Parcel in) {
        // Superclass fields come first in the parcel, matching super.writeToParcel below.
        super(in);
        this.videoMonitorUrls = in.createStringArrayList();
        this.videoThirdQuartileUrls = in.createStringArrayList();
        this.videoFirstQuartileUrls = in.createStringArrayList();
        this.videoPauseUrls = in.createStringArrayList();
        this.videoResumeUrls = in.createStringArrayList();
        this.videoMuteUrls = in.createStringArrayList();
        this.videoCompleteUrls = in.createStringArrayList();
        this.videoUnmuteUrls = in.createStringArrayList();
        this.videoMidPointUrls = in.createStringArrayList();
    }

    /**
     * Used by the platform to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<FeedAdVideo> CREATOR = new Parcelable.Creator<FeedAdVideo>() {
        @Override
        public FeedAdVideo createFromParcel(Parcel source) {
            return new FeedAdVideo(source);
        }

        @Override
        public FeedAdVideo[] newArray(int size) {
            return new FeedAdVideo[size];
        }
    };

    /**
     * Each of these four methods sends one event's URL list right away and keeps no record, so
     * calling one twice sends its list twice.
     */
    public void onVideoResumeExpose() {
        AdUtils.sendTrackUrls(videoResumeUrls);
    }

    public void onVideoPauseExpose() {
        AdUtils.sendTrackUrls(videoPauseUrls);
    }

    public void onVideoMuteExpose() {
        AdUtils.sendTrackUrls(videoMuteUrls);
    }

    public void onVideoUnmuteExpose() {
        AdUtils.sendTrackUrls(videoUnmuteUrls);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the order the parcel constructor reads; reordering or adding a list shifts
        // every field read after it.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.videoMonitorUrls);
        dest.writeStringList(this.videoThirdQuartileUrls);
        dest.writeStringList(this.videoFirstQuartileUrls);
        dest.writeStringList(this.videoPauseUrls);
        dest.writeStringList(this.videoResumeUrls);
        dest.writeStringList(this.videoMuteUrls);
        dest.writeStringList(this.videoCompleteUrls);
        dest.writeStringList(this.videoUnmuteUrls);
        dest.writeStringList(this.videoMidPointUrls);
    }
}
