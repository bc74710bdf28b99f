/*
 * Wraps a single tab string so it can travel in a Parcel; its only constructor is the protected
 * one that reads that string back.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedTabPos implements Parcelable {

    public String tab;

    protected FeedTabPos(Parcel in) {
        tab = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one string that the Parcel constructor reads.
        dest.writeString(tab);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedTabPos> CREATOR = new Creator<FeedTabPos>() {
        @Override
        public FeedTabPos createFromParcel(Parcel in) {
            return new FeedTabPos(in);
        }

        @Override
        public FeedTabPos[] newArray(int size) {
            return new FeedTabPos[size];
        }
    };
}
