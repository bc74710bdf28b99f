/*
 * Pairs a status with a type string and adds view-state fields for display. Only status and type
 * are written to and read from a parcel, so shouldAnimating, viewWidth and viewHeight go back to
 * their defaults (false and 0) on an unparceled copy.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.Status;

public class TopicStatus implements Parcelable {
    public Status status;
    public String type;

    public boolean shouldAnimating = false;
    public int viewWidth;
    public int viewHeight;

    public TopicStatus() {
    }

    /**
     * Reads in the order writeToParcel writes, status first and then type. Both methods must
     * change together.
     */
    public TopicStatus(Parcel in) {
        status = in.readParcelable(Status.class.getClassLoader());
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, flags);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<TopicStatus> CREATOR
            = new Parcelable.Creator<TopicStatus>() {
        @Override
        public final TopicStatus createFromParcel(Parcel in) {
            return new TopicStatus(in);
        }

        @Override
        public final TopicStatus[] newArray(int size) {
            return new TopicStatus[size];
        }
    };
}
