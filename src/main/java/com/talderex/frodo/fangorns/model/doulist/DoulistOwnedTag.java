/*
 * A tag together with how many doulists carry it, read from JSON and passed as a Parcelable.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DoulistOwnedTag implements Parcelable {

    @SerializedName("doulist_count")
    public int doulistCount;
    public String tag;

    public static final Parcelable.Creator<DoulistOwnedTag> CREATOR = new Parcelable.Creator<DoulistOwnedTag>() {
        @Override
        public final DoulistOwnedTag createFromParcel(Parcel parcel) {
            return new DoulistOwnedTag(parcel);
        }

        @Override
        public final DoulistOwnedTag[] newArray(int size) {
            return new DoulistOwnedTag[size];
        }
    };

    /**
     * Public no-arg constructor for Gson and direct creation; the Parcel constructor is private
     * and reached only through CREATOR.
     */
    public DoulistOwnedTag() {
    }

    private DoulistOwnedTag(Parcel parcel) {
        // tag comes before doulistCount here and in writeToParcel; the two must keep the same
        // order.
        tag = parcel.readString();
        doulistCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tag);
        parcel.writeInt(doulistCount);
    }
}
