/*
 * Holds a rating value on a scale of max, the number of ratings and a star count, and carries all
 * four through a Parcel in field order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Rating implements Parcelable {

    public float value;
    public int max;
    public int count;

    @SerializedName("star_count")
    public float starCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.value);
        dest.writeInt(this.max);
        dest.writeInt(this.count);
        dest.writeFloat(this.starCount);
    }

    public Rating() {
    }

    protected Rating(Parcel in) {
        this.value = in.readFloat();
        this.max = in.readInt();
        this.count = in.readInt();
        this.starCount = in.readFloat();
    }

    public static final Parcelable.Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    /**
     * Derives the star count lazily when it is 0 by scaling value from 0..max onto five stars,
     * then caches it in the field. For example, value 8 and max 10 gives 8 / 10 * 5 = 4.0. A
     * result of 0 is recomputed on every call. A max of 0 gives NaN or infinity from float
     * division rather than an exception.
     */
    public float getStarCount() {
        if (starCount == 0) {
            starCount = value / max * 5;
        }
        return starCount;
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
