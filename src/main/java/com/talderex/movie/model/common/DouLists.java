/*
 * Holds one page of collected list items with its count, start and total, and carries the page
 * through a Parcel.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DouLists implements Parcelable {

    public int count;
    public int start;
    public int total;

    /**
     * Starts empty rather than null, but a Parcel round trip of a null list yields null.
     */
    public List<DouListItem> items = new ArrayList<>();

    public DouLists() {
    }

    protected DouLists(Parcel in) {
        count = in.readInt();
        start = in.readInt();
        total = in.readInt();
        // Each element is rebuilt through DouListItem.CREATOR, in the order and type writeToParcel
        // uses.
        items = in.createTypedArrayList(DouListItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(start);
        dest.writeInt(total);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DouLists> CREATOR = new Parcelable.Creator<DouLists>() {
        @Override
        public DouLists createFromParcel(Parcel in) {
            return new DouLists(in);
        }

        @Override
        public DouLists[] newArray(int size) {
            return new DouLists[size];
        }
    };

}
