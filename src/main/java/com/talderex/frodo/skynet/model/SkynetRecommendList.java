/*
 * Holds one page of recommended videos with its paging counters, and passes it between Android
 * components as a Parcel. The constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkynetRecommendList implements Parcelable {

    public int count;

    public int start;

    public int total;

    public List<SkynetVideo> movies = new ArrayList<>();

    protected SkynetRecommendList(Parcel in) {
        count = in.readInt();
        start = in.readInt();
        total = in.readInt();
        // Replaces the empty list from the field initializer with one that SkynetVideo.CREATOR
        // builds from the items writeTypedList stored.
        movies = in.createTypedArrayList(SkynetVideo.CREATOR);
    }

    public static final Creator<SkynetRecommendList> CREATOR = new Creator<SkynetRecommendList>() {
        @Override
        public SkynetRecommendList createFromParcel(Parcel in) {
            return new SkynetRecommendList(in);
        }

        @Override
        public SkynetRecommendList[] newArray(int size) {
            return new SkynetRecommendList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(start);
        dest.writeInt(total);
        dest.writeTypedList(movies);
    }
}
