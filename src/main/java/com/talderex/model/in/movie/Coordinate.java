/*
 * Holds a latitude and longitude pair parsed by Gson and passed as a Parcelable.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A map position of a cinema.
 */
public class Coordinate extends JData {
    /**
     * A missing key leaves the coordinate at its default of 0.0.
     */
    @Expose
    public double latitude;
    @Expose
    public double longitude;

    public Coordinate() {
    }

    public Coordinate(Parcel in) {
        super(in);
        // Both values are plain doubles, so only the read order tells them apart; changing the
        // order on one side without the other silently swaps latitude and longitude.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
        @Override
        public Coordinate createFromParcel(Parcel source) {
            return new Coordinate(source);
        }

        @Override
        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };
}
