/*
 * Parcelable page of reshare statuses with paging numbers total, start and count; the parcel
 * carries the three ints in that order, then the typed list.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.ReshareStatus;

import java.util.ArrayList;

public class ResharersStatus implements Parcelable {
    public int total;
    public int start;
    public int count;
    /**
     * Initialized here so the Parcel constructor has a list to fill and a no-arg instance starts
     * empty.
     */
    public ArrayList<ReshareStatus> statuses = new ArrayList<>();

    public ResharersStatus() {
    }

    protected ResharersStatus(Parcel in) {
        total = in.readInt();
        start = in.readInt();
        count = in.readInt();
        // Fills the existing list using ReshareStatus.CREATOR; this relies on the field
        // initializer having run before the constructor body.
        in.readTypedList(statuses, ReshareStatus.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeTypedList(statuses);
    }

    public static final Creator<ResharersStatus> CREATOR = new Creator<ResharersStatus>() {
        @Override
        public ResharersStatus createFromParcel(Parcel in) {
            return new ResharersStatus(in);
        }

        @Override
        public ResharersStatus[] newArray(int size) {
            return new ResharersStatus[size];
        }
    };
}
