/*
 * Holds a start and end time as raw strings from JSON keys start and end, and copies them through
 * a Parcel in that order. Nothing here parses or checks the strings, so either may be null or in
 * any format.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSpan implements Parcelable {

    @Expose
    @SerializedName(value = "start")
    public String startTime;

    @Expose
    @SerializedName(value = "end")
    public String endTime;

    public static Parcelable.Creator<TimeSpan> CREATOR = new Parcelable.Creator<TimeSpan>() {
        public final TimeSpan createFromParcel(Parcel in) {
            return new TimeSpan(in);
        }

        public final TimeSpan[] newArray(int size) {
            return new TimeSpan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, start then end, must match the Parcel constructor.
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * Public no-arg constructor; both times start null.
     */
    public TimeSpan() {
    }

    private TimeSpan(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public String toString() {
        return "startTime=" + startTime + "end=" + endTime;
    }
}
