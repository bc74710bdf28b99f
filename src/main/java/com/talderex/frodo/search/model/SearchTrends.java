/*
 * Wraps one page of trending search words and tags together with its start, count and total,
 * whether Gson fills it from JSON or a Parcel rebuilds it.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Tag;

import java.util.List;

public class SearchTrends implements Parcelable {
    public int start;
    public int count;
    public int total;
    public List<SearchTrendWord> items;
    public List<Tag> tags;

    public SearchTrends() {
    }

    /**
     * Reads the three ints, then both typed lists, in write order. A list written as null comes
     * back null, and each element is built by its type's CREATOR.
     */
    public SearchTrends(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        items = in.createTypedArrayList(SearchTrendWord.CREATOR);
        tags = in.createTypedArrayList(Tag.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeTypedList(items);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchTrends> CREATOR = new Creator<SearchTrends>() {
        @Override
        public SearchTrends createFromParcel(Parcel source) {
            return new SearchTrends(source);
        }

        @Override
        public SearchTrends[] newArray(int size) {
            return new SearchTrends[size];
        }
    };
}
