/*
 * Parcelable page of status feed items with a count string and a new-status count string mapped
 * from new_status_count_str. The parcel order is count, items, newStatusCountStr, and the
 * constructor and writeToParcel must keep it.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusFeedList implements Parcelable {
    public String count;
    public List<BaseStatusFeedItem> items;

    @SerializedName(value = "new_status_count_str")
    public String newStatusCountStr;

    /**
     * Starts the item list empty so a fresh list can be appended to or iterated right away.
     */
    public StatusFeedList() {
        items = new ArrayList<>();
    }

    protected StatusFeedList(Parcel in) {
        count = in.readString();
        // Each element is rebuilt through BaseStatusFeedItem.CREATOR; a list written as null reads
        // back as null.
        items = in.createTypedArrayList(BaseStatusFeedItem.CREATOR);
        newStatusCountStr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(count);
        dest.writeTypedList(items);
        dest.writeString(newStatusCountStr);
    }

    public static final Creator<StatusFeedList> CREATOR = new Creator<StatusFeedList>() {
        @Override
        public StatusFeedList createFromParcel(Parcel in) {
            return new StatusFeedList(in);
        }

        @Override
        public StatusFeedList[] newArray(int size) {
            return new StatusFeedList[size];
        }
    };
}
