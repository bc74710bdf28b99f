/*
 * Wraps a list of video sources so the whole list can be sent as one Parcel. Each element is
 * written and rebuilt through SkynetVideoSource's own parcel code.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkynetVideoSourceList implements Parcelable {

    public List<SkynetVideoSource> data = new ArrayList<>();

    protected SkynetVideoSourceList(Parcel in) {
        // createTypedArrayList replaces the initializer's empty list, and
        // SkynetVideoSource.CREATOR builds each item from the entries writeTypedList stored.
        data = in.createTypedArrayList(SkynetVideoSource.CREATOR);
    }

    public static final Creator<SkynetVideoSourceList> CREATOR = new Creator<SkynetVideoSourceList>() {
        @Override
        public SkynetVideoSourceList createFromParcel(Parcel in) {
            return new SkynetVideoSourceList(in);
        }

        @Override
        public SkynetVideoSourceList[] newArray(int size) {
            return new SkynetVideoSourceList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
