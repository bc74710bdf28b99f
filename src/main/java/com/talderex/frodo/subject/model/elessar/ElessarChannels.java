/*
 * Holds a page of channels with count, total and start, and copies it through a Parcel, using the
 * ElessarChannel CREATOR for the items.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ElessarChannels implements Parcelable {

    public List<ElessarChannel> items = new ArrayList<>();
    public int count;
    public int total;
    public int start;

    public ElessarChannels() {

    }

    /**
     * The ints come in the order count, total, start. This differs from the field order but
     * matches writeToParcel, and changing one side alone would shift every later value.
     */
    public ElessarChannels(Parcel in) {
        count = in.readInt();
        total = in.readInt();
        start = in.readInt();
        items = in.createTypedArrayList(ElessarChannel.CREATOR);
    }

    public static final Creator<ElessarChannels> CREATOR = new Creator<ElessarChannels>() {
        @Override
        public ElessarChannels createFromParcel(Parcel in) {
            return new ElessarChannels(in);
        }

        @Override
        public ElessarChannels[] newArray(int size) {
            return new ElessarChannels[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(start);
        // Each channel is written as an element of a typed list, so each runs its own
        // writeToParcel.
        dest.writeTypedList(items);
    }
}
