/*
 * Holds one page of playlists with its count, total and start values, and parcels them for
 * hand-over between components.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkynetPlayLists implements Parcelable {

    public int count;
    public int total;
    public int start;

    public List<SkynetPlayList> data = new ArrayList<>();

    /**
     * Reads the three ints and then the typed list in writeToParcel's order; data defaults to an
     * empty list for JSON but comes back null from a parcel if it was written null.
     */
    protected SkynetPlayLists(Parcel in) {
        count = in.readInt();
        total = in.readInt();
        start = in.readInt();
        data = in.createTypedArrayList(SkynetPlayList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(start);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkynetPlayLists> CREATOR = new Creator<SkynetPlayLists>() {
        @Override
        public SkynetPlayLists createFromParcel(Parcel in) {
            return new SkynetPlayLists(in);
        }

        @Override
        public SkynetPlayLists[] newArray(int size) {
            return new SkynetPlayLists[size];
        }
    };
}
