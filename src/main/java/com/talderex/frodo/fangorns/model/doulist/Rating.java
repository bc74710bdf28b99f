/*
 * A rating with its value, maximum and number of ratings, parcelled on its own and inside
 * DouListItem.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.os.Parcel;
import android.os.Parcelable;

public class Rating implements Parcelable {

    public int max;
    public int count;
    public float value;

    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        @Override
        public final Rating createFromParcel(Parcel parcel) {
            return new Rating(parcel);
        }

        @Override
        public final Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written as value, max, count; the Parcel constructor reads in the same order, so a
        // change here needs the same change there.
        parcel.writeFloat(value);
        parcel.writeInt(max);
        parcel.writeInt(count);
    }

    public Rating() {
    }

    protected Rating(Parcel parcel) {
        value = parcel.readFloat();
        max = parcel.readInt();
        count = parcel.readInt();
    }

    @Override
    public String toString() {
        // Debug text with all three fields, value first.
        return "Rating{value=" + this.value + ", max=" + this.max + ", count=" + this.count + '}';
    }
}
