/*
 * Holds start, count and total counters plus a list of Tag values, and parcels them so they can
 * pass between Android components.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tags implements Parcelable {
    public int start;
    public int count;
    public int total;
    public List<Tag> tags;

    public Tags() {
    }

    /**
     * Must read start, count and total, then the list, matching the order in writeToParcel.
     */
    public Tags(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        tags = new ArrayList<>();
        // readList fills the fresh list with elements restored through Tag's class loader, so a
        // null list written by writeList comes back empty, not null.
        in.readList(tags, Tag.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(start);
        out.writeInt(count);
        out.writeInt(total);
        out.writeList(tags);
    }

    public static Parcelable.Creator<Tags> CREATOR = new Parcelable.Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
