/*
 * Parcelable ad tracking data for a topic card: monitor urls from ad_monitor_urls and click
 * tracking urls from click_track_urls, parceled as two string lists in that order.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusTopicCardAdInfo implements Parcelable {


    @SerializedName(value = "ad_monitor_urls")
    public List<String> monitorUrls = new ArrayList<>();

    @SerializedName(value = "click_track_urls")
    public List<String> clickTrackUrl;

    protected StatusTopicCardAdInfo(Parcel in) {
        // createStringArrayList returns null for a list written as null, so either list may be
        // null after a round trip.
        monitorUrls = in.createStringArrayList();
        clickTrackUrl = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(monitorUrls);
        dest.writeStringList(clickTrackUrl);
    }

    public static final Creator<StatusTopicCardAdInfo> CREATOR = new Creator<StatusTopicCardAdInfo>() {
        @Override
        public StatusTopicCardAdInfo createFromParcel(Parcel in) {
            return new StatusTopicCardAdInfo(in);
        }

        @Override
        public StatusTopicCardAdInfo[] newArray(int size) {
            return new StatusTopicCardAdInfo[size];
        }
    };
}
