/*
 * Adds a numeric row id to the search-history model and carries it through Parcel serialization
 * after the superclass fields.
 */
package com.talderex.frodo.group.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.search.model.SearchHistory;

public class GroupSearchHistory extends SearchHistory {
    public long id;

    public GroupSearchHistory() {
        super();
    }

    protected GroupSearchHistory(Parcel in) {
        super(in);
        // The id is read only after super(in) has consumed the parent's fields, the same order
        // writeToParcel writes them; changing either side's order would misalign every later read.
        id = in.readLong();
    }

    public static final Parcelable.Creator<GroupSearchHistory> CREATOR = new Parcelable.Creator<GroupSearchHistory>() {
        @Override
        public final GroupSearchHistory[] newArray(int size) {
            return new GroupSearchHistory[size];
        }

        @Override
        public final GroupSearchHistory createFromParcel(Parcel in) {
            return new GroupSearchHistory(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
