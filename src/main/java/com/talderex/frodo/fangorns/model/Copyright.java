/*
 * Carries a notice's type and text through intents as a Parcelable; the Parcel constructor reads
 * the two strings in the order writeToParcel writes them.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The copyright notice of a note or review.
 */
public class Copyright implements Parcelable {

    public static final Creator<Copyright> CREATOR = new Creator<Copyright>() {
        @Override
        public Copyright createFromParcel(Parcel in) {
            return new Copyright(in);
        }

        @Override
        public Copyright[] newArray(int size) {
            return new Copyright[size];
        }
    };

    public String type;
    public String text;

    public Copyright() {
    }

    protected Copyright(Parcel in) {
        // Type must be read first because it is written first; swapping the reads would put the
        // text into type.
        type = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
    }
}
