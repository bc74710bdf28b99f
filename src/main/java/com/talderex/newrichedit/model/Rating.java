/*
 * Holds a score value and its maximum as two floats that travel through an Android Parcel. It can
 * be copied field by field or rebuilt from a parcel.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Rating implements Parcelable {
    public float value;
    public float max;

    public Rating() {
    }

    /**
     * The source must not be null; reading its fields otherwise throws NullPointerException.
     */
    public Rating(Rating rating) {
        this.value = rating.value;
        this.max = rating.max;
    }

    /**
     * Reads value then max, mirroring writeToParcel, since a parcel stores the floats with no
     * field names.
     */
    public Rating(Parcel parcel) {
        this.value = parcel.readFloat();
        this.max = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.value);
        dest.writeFloat(this.max);
    }

    public static Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
