/*
 * Holds one page of TV updates and carries it across a Parcel: start, count and total for paging,
 * plus a tag list.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TvUpdateList implements Parcelable {

    public int start;
    public int count;
    public int total;

    public ArrayList<String> tags;
    public ArrayList<TvUpdate> tvs;

    /**
     * The three ints come first, then the typed TvUpdate list, then the string list, in the same
     * order writeToParcel uses. Both list fields are rebuilt as new ArrayLists rather than filled
     * in place.
     */
    protected TvUpdateList(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();

        tvs = in.createTypedArrayList(TvUpdate.CREATOR);
        tags = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);

        dest.writeTypedList(tvs);
        dest.writeStringList(tags);
    }

    public static final Creator<TvUpdateList> CREATOR = new Creator<TvUpdateList>() {
        @Override
        public TvUpdateList createFromParcel(Parcel source) {
            return new TvUpdateList(source);
        }

        @Override
        public TvUpdateList[] newArray(int size) {
            return new TvUpdateList[size];
        }
    };
}
