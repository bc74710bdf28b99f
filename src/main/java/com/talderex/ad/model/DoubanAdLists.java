/*
 * Wraps a list of DoubanAd for passing through a Parcel. The list is written with writeList and
 * read back with DoubanAd's class loader.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DoubanAdLists implements Parcelable {

    /**
     * Initialized here so the list exists before the Parcel constructor's readList appends into
     * it.
     */
    @Expose
    public List<DoubanAd> ads = new ArrayList<>();

    public static Parcelable.Creator<DoubanAdLists> CREATOR = new Parcelable.Creator<DoubanAdLists>() {
        public final DoubanAdLists createFromParcel(Parcel in) {
            return new DoubanAdLists(in);
        }

        public final DoubanAdLists[] newArray(int size) {
            return new DoubanAdLists[size];
        }
    };

    public DoubanAdLists(Parcel in) {
        // Only constructor, so instances come from a Parcel.
        in.readList(ads, DoubanAd.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ads);
    }
}
