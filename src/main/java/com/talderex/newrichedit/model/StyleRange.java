/*
 * Holds a range as an integer offset and a length and carries them through an Android Parcel. It
 * can be copied field by field or rebuilt from a parcel.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleRange implements Parcelable {

    /**
     * Both default to 0, so a range built with the no-argument constructor starts at 0 with length
     * 0.
     */
    public int offset;
    public int length;

    public StyleRange() {
    }

    public StyleRange(StyleRange styleRange) {
        this.offset = styleRange.offset;
        this.length = styleRange.length;
    }

    /**
     * Reads offset before length to match writeToParcel; both are raw ints, so a wrong order would
     * silently swap them.
     */
    public StyleRange(Parcel parcel) {
        this.offset = parcel.readInt();
        this.length = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.offset);
        dest.writeInt(this.length);
    }

    public static Creator<StyleRange> CREATOR = new Creator<StyleRange>() {
        @Override
        public StyleRange createFromParcel(Parcel source) {
            return new StyleRange(source);
        }

        @Override
        public StyleRange[] newArray(int size) {
            return new StyleRange[size];
        }
    };
}
