/*
 * Holds an integer rating with its bounds, parsed from JSON and parcelled as three ints after the
 * inherited fields. Collection, Comment and ReviewCompact each nest one, and the field may hold
 * null instead.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A user rating of a collection, comment or review (value between min and max).
 */
public class Rating extends JData {
    @Expose
    public int max;
    @Expose
    public int min;
    @Expose
    public int value;

    public Rating() {
    }

    public Rating(Parcel in) {
        super(in);
        // The read order max, min, value mirrors writeToParcel; the class itself does not check
        // that value lies between min and max.
        max = in.readInt();
        min = in.readInt();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(max);
        dest.writeInt(min);
        dest.writeInt(value);
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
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
