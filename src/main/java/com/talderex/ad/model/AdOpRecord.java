/*
 * Keeps per-ad display counters: a running total and a count within a 24-hour window that starts
 * at mDayTime. showTimePlus records one display and getOneDayShowTimes reads the window count.
 * Both compare the clock with mDayTime and restart the window once a day has passed, so the daily
 * count is reset lazily on access. The record is filled from JSON by the exposed fields and their
 * keys. It also travels through Parcel, where writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdOpRecord implements Parcelable {

    // 一天的毫秒数
    private static final long ONE_DAY_TIME_MILS = 24 * 60 * 60 * 1000;

    @Expose
    @SerializedName(value = "ad_id")
    private String mAdId;

    // 某条广告的累计展示次数
    @Expose
    @SerializedName(value = "show_times")
    private int mShowTimes;

    // 某条广告在mDayTime一天内展示次数
    @Expose
    @SerializedName(value = "one_day_show_times")
    private int mOneDayShowTimes;

    // 当前一天计数周期的起始时间
    @Expose
    @SerializedName(value = "day_time")
    private long mDayTime;

    public static Parcelable.Creator<AdOpRecord> CREATOR = new Parcelable.Creator<AdOpRecord>() {
        public final AdOpRecord createFromParcel(Parcel in) {
            return new AdOpRecord(in);
        }

        public final AdOpRecord[] newArray(int size) {
            return new AdOpRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAdId);
        dest.writeInt(mShowTimes);
        dest.writeInt(mOneDayShowTimes);
        dest.writeLong(mDayTime);
    }

    /**
     * Gives Gson a no-arg constructor; fields stay 0 or null until JSON fills them.
     */
    private AdOpRecord() {
    }

    public AdOpRecord(String adId) {
        mAdId = adId;
        mShowTimes = 0;
        mOneDayShowTimes = 0;
        mDayTime = System.currentTimeMillis();
    }

    private AdOpRecord(Parcel in) {
        mAdId = in.readString();
        mShowTimes = in.readInt();
        mOneDayShowTimes = in.readInt();
        mDayTime = in.readLong();
    }

    /**
     * Restores the total and the window start, but always begins the daily count at 0.
     */
    public AdOpRecord(String adId, int showTimes, long dayTime) {
        mAdId = adId;
        mShowTimes = showTimes;
        mDayTime = dayTime;
        mOneDayShowTimes = 0;
    }

    public String getAdId() {
        return mAdId;
    }

    public void setShowTimes(int showTimes) {
        mShowTimes = showTimes;
    }

    public void setOneDayShowTimes(int oneDayShowTimes) {
        mOneDayShowTimes = oneDayShowTimes;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public void showTimePlus() {
        mShowTimes++;
        // Example: if the window started at T, a display at T+23h adds to the daily count, while
        // one at T+25h restarts the window at now with a daily count of 1. Math.abs also restarts
        // the window when the clock reads a day or more before mDayTime.
        long curTime = System.currentTimeMillis() - mDayTime;
        if (Math.abs(curTime) < ONE_DAY_TIME_MILS) {
            mOneDayShowTimes++;
        } else {
            // 不同天
            resetOneDayTime();
            mOneDayShowTimes = 1;
        }
    }

    public int getOneDayShowTimes() {
        // Not a pure getter: once past the window it zeroes the count and moves mDayTime to now.
        long curTime = System.currentTimeMillis() - mDayTime;
        if (Math.abs(curTime) >= ONE_DAY_TIME_MILS) {
            resetOneDayTime();
        }
        return mOneDayShowTimes;
    }

    private void resetOneDayTime() {
        mOneDayShowTimes = 0;
        mDayTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("AdId:").append(mAdId).append("\tShowTimes:").append(mShowTimes)
                .append("\tOneDayShowTimes:").append(mOneDayShowTimes)
                .append("\tDayTime:").append(mDayTime)
                .append("\n");
        return info.toString();
    }

}
