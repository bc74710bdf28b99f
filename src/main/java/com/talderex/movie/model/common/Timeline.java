/*
 * Holds one page of timeline items with paging counts, the next page's id, a toast text and a
 * count of new items. The page moves through a Parcel in a fixed field order.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Timeline implements Parcelable {
    public int count;
    public int start;
    public int total;

    /**
     * Initialized empty so callers can iterate without a null check, until a Parcel holding a null
     * list replaces it with null.
     */
    public List<TimelineItem> items = new ArrayList<>();

    @SerializedName("next_id")
    public String nextId;
    public String toast;
    @SerializedName("new_item_count")
    public int newItemCount;

    public Timeline() {
    }

    protected Timeline(Parcel in) {
        count = in.readInt();
        start = in.readInt();
        total = in.readInt();
        // Every element is rebuilt through TimelineItem.CREATOR, because a typed list stores no
        // class name per element.
        items = in.createTypedArrayList(TimelineItem.CREATOR);
        nextId = in.readString();
        toast = in.readString();
        newItemCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(start);
        dest.writeInt(total);
        dest.writeTypedList(items);
        // The three fields after the list must stay in this order, matching the constructor's
        // reads.
        dest.writeString(nextId);
        dest.writeString(toast);
        dest.writeInt(newItemCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel in) {
            return new Timeline(in);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };
}
