/*
 * Carries a status ad's id, monitor URL list and impression URL, filled by Gson from the keys
 * named in the annotations and passed between components as a Parcelable.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusAdInfo implements Parcelable {

    public static final Creator<StatusAdInfo> CREATOR = new Creator<StatusAdInfo>() {
        @Override
        public StatusAdInfo createFromParcel(Parcel in) {
            return new StatusAdInfo(in);
        }

        @Override
        public StatusAdInfo[] newArray(int size) {
            return new StatusAdInfo[size];
        }
    };
    @SerializedName("ad_id")
    public String adId;
    @SerializedName("monitor_urls")
    public List<String> monitorUrls = new ArrayList<>();
    @SerializedName("impression_url")
    public String impressionUrl;

    /**
     * Reads the fields in the same order writeToParcel writes them (id, URL list, impression URL);
     * changing one side without the other misaligns every later read.
     */
    protected StatusAdInfo(Parcel in) {
        adId = in.readString();
        monitorUrls = in.createStringArrayList();
        impressionUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeStringList(monitorUrls);
        dest.writeString(impressionUrl);
    }
}
