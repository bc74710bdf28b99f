/*
 * Extra flags attached to a search: a warning string and an is_suicide boolean, parcelled as a
 * string followed by a byte.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchExtra implements Parcelable {
    public String warning;
    @SerializedName("is_suicide")
    public boolean isSuicide;

    protected SearchExtra(Parcel in) {
        warning = in.readString();
        // Only a byte of 1 counts as true; writeToParcel writes only 1 or 0, so the round trip is
        // exact.
        isSuicide = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(warning);
        dest.writeByte((byte) (isSuicide ? 1 : 0));
    }

    public static final Creator<SearchExtra> CREATOR = new Creator<SearchExtra>() {
        @Override
        public SearchExtra createFromParcel(Parcel in) {
            return new SearchExtra(in);
        }

        @Override
        public SearchExtra[] newArray(int size) {
            return new SearchExtra[size];
        }
    };
}
