/*
 * Holds three image URLs of different sizes parsed from JSON and copies them through a Parcel as
 * three strings after the inherited fields. Any of them may be null. CelebrityCompact and
 * ReviewCompact read only large, and each checks the Image itself for null first.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * Poster or avatar URLs in three sizes.
 */
public class Image extends JData {
    @Expose
    public String small;
    @Expose
    public String medium;
    @Expose
    public String large;

    public Image() {
    }

    public Image(Parcel in) {
        super(in);
        // The order small, medium, large must match writeToParcel, or the sizes would swap
        // silently.
        small = in.readString();
        medium = in.readString();
        large = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(small);
        dest.writeString(medium);
        dest.writeString(large);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
