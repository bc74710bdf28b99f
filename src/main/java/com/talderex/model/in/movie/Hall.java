/*
 * Holds a hall's id and title, parsed by Gson and passed as a Parcelable.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A cinema hall of a schedule.
 */
public class Hall extends JData {
    @Expose
    public String id;
    @Expose
    public String title;

    public Hall() {
    }

    public Hall(Parcel in) {
        super(in);
        // Both fields are strings, so only their order tells them apart: reading title before id
        // would swap them silently.
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(title);
    }

    public static final Creator<Hall> CREATOR = new Creator<Hall>() {
        @Override
        public Hall createFromParcel(Parcel source) {
            return new Hall(source);
        }

        @Override
        public Hall[] newArray(int size) {
            return new Hall[size];
        }
    };
}
