/*
 * Wraps a single request count that Gson reads from request_count and that travels in a Parcel as
 * one int. The Parcel constructor reads back the one int that writeToParcel writes.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupRequestStatus implements Parcelable {

    @SerializedName(value = "request_count")
    public int requestCount;

    /**
     * Leaves requestCount at 0.
     */
    public GroupRequestStatus() {
    }

    protected GroupRequestStatus(Parcel in) {
        requestCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupRequestStatus> CREATOR = new Creator<GroupRequestStatus>() {
        @Override
        public final GroupRequestStatus createFromParcel(Parcel source) {
            return new GroupRequestStatus(source);
        }

        @Override
        public final GroupRequestStatus[] newArray(int size) {
            return new GroupRequestStatus[size];
        }
    };
}
