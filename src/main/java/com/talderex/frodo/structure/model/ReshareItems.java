/*
 * Parcelable page of reshare entries with start, count and total, plus a flag taken from the
 * hidden_nonfriend_resharer_statuses key.
 */
package com.talderex.frodo.structure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReshareItems implements Parcelable {

    public static final Creator<ReshareItems> CREATOR = new Creator<ReshareItems>() {
        @Override
        public ReshareItems createFromParcel(Parcel in) {
            return new ReshareItems(in);
        }

        @Override
        public ReshareItems[] newArray(int size) {
            return new ReshareItems[size];
        }
    };

    public int start;
    public int count;
    public int total;
    @SerializedName(value = "hidden_nonfriend_resharer_statuses")
    public boolean hideStrange;
    public List<ReshareItem> items = new ArrayList<>();

    public ReshareItems() {}

    /**
     * Reads the three ints, then the list, then the flag, matching writeToParcel's order.
     */
    protected ReshareItems(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        // Replaces the default empty list with a new list built through ReshareItem.CREATOR.
        items = in.createTypedArrayList(ReshareItem.CREATOR);
        hideStrange = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeTypedList(items);
        // Written as a byte; any non-zero byte reads back as true.
        dest.writeByte((byte) (hideStrange ? 1 : 0));
    }

}
