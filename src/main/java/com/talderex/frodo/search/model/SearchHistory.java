/*
 * One past search: the keyword, a long timestamp and a searchIndex string, parcelled in that
 * order.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistory implements Parcelable {
    public String keyword;
    public long timeStamp;
    public String searchIndex;

    public SearchHistory() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.searchIndex);
    }

    /**
     * The long sits between two strings, so reading fields out of order would misalign the 8-byte
     * value and corrupt every read after it.
     */
    protected SearchHistory(Parcel in) {
        this.keyword = in.readString();
        this.timeStamp = in.readLong();
        this.searchIndex = in.readString();
    }

    public static final Parcelable.Creator<SearchHistory> CREATOR = new Parcelable.Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel source) {
            return new SearchHistory(source);
        }

        @Override
        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
