/*
 * Groups an interval and a sleep time with up to three ad references: a preload ad id, one inline
 * ad and a backup ad id. Gson fills the fields, and a Parcel copies them. isEmpty reports when
 * none of the three ad references is present.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoubanAds implements Parcelable {

    @Expose
    public int interval;

    @Expose
    @SerializedName(value = "sleep_time")
    public int sleepTime;

    @Expose
    @SerializedName(value = "preload_ad_id")
    public String preLoadAdId;

    @Expose
    @SerializedName(value = "ad_info")
    public DoubanAd adInfo;

    @Expose
    @SerializedName(value = "backup_ad_id")
    public String backupAdId;

    public static Parcelable.Creator<DoubanAds> CREATOR = new Parcelable.Creator<DoubanAds>() {
        public final DoubanAds createFromParcel(Parcel in) {
            return new DoubanAds(in);
        }

        public final DoubanAds[] newArray(int size) {
            return new DoubanAds[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sleepTime goes before interval here, unlike the field order; the Parcel constructor
        // reads in this same order.
        dest.writeInt(sleepTime);
        dest.writeInt(interval);
        dest.writeString(preLoadAdId);
        // adInfo may be null; it round-trips as null.
        dest.writeParcelable(adInfo, flags);
        dest.writeString(backupAdId);
    }

    public DoubanAds() {
    }

    public DoubanAds(Parcel in) {
        sleepTime = in.readInt();
        interval = in.readInt();
        preLoadAdId = in.readString();
        adInfo = in.readParcelable(DoubanAd.class.getClassLoader());
        backupAdId = in.readString();
    }

    @Override
    public String toString() {
        // Shows only adInfo's id, or null.
        return "Ads{\t"
                + "interval="
                + interval
                + "\tsleepTime="
                + sleepTime
                + "\tpreload_ad_id="
                + preLoadAdId
                + "\tad_info="
                + (adInfo == null ? "null" : adInfo.id)
                + "\tbackup_ad_id="
                + backupAdId
                + '}';
    }

    public boolean isEmpty() {
        // Ignores interval and sleepTime; null and empty strings both count as absent. Example:
        // with only backupAdId set, the result is false.
        return TextUtils.isEmpty(preLoadAdId)
                && adInfo == null
                && TextUtils.isEmpty(backupAdId);
    }
}
