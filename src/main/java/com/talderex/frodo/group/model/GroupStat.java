/*
 * Two topic counters parsed by Gson, where postedTopicCount comes from the topic_count key, and
 * carried in a Parcel as two ints.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupStat implements Parcelable {

    @SerializedName(value = "reply_topic_count")
    public int replyTopicCount;

    @SerializedName(value = "topic_count")
    public int postedTopicCount;

    public GroupStat() {
    }

    /**
     * Reads the reply count first and then the posted count, matching writeToParcel; if only one
     * side swapped its order, the two values would be exchanged.
     */
    public GroupStat(Parcel parcel) {
        this.replyTopicCount = parcel.readInt();
        this.postedTopicCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.replyTopicCount);
        dest.writeInt(this.postedTopicCount);
    }

    /**
     * Rebuilds instances through the public Parcel constructor.
     */
    public static Creator<GroupStat> CREATOR = new Creator<GroupStat>() {
        @Override
        public final GroupStat createFromParcel(Parcel source) {
            return new GroupStat(source);
        }

        @Override
        public final GroupStat[] newArray(int size) {
            return new GroupStat[size];
        }
    };
}
