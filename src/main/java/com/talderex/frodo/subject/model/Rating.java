/*
 * Holds a rating as a float value, an integer maximum and a count, and carries it across Android
 * Parcels: writeToParcel writes the three fields and the Parcel constructor, reached through
 * CREATOR, reads them back.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Rating implements Parcelable {
    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
    public float value;
    public int max;
    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields come
        // back swapped.
        dest.writeFloat(this.value);
        dest.writeInt(this.max);
        dest.writeInt(this.count);
    }

    public Rating() {
    }

    protected Rating(Parcel in) {
        this.value = in.readFloat();
        this.max = in.readInt();
        this.count = in.readInt();
    }

    @Override
    public String toString() {
        return "Rating{" +
                "value=" + value +
                ", max=" + max +
                ", count=" + count +
                '}';
    }
}
