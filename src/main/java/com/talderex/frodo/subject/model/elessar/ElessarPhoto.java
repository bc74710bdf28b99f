/*
 * Wraps one photo source string and copies it through a Parcel.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

public class ElessarPhoto implements Parcelable{
    public static Creator<ElessarPhoto> CREATOR = new Creator<ElessarPhoto>() {
        @Override
        public ElessarPhoto createFromParcel(Parcel in) {
            return new ElessarPhoto(in);
        }

        @Override
        public ElessarPhoto[] newArray(int size) {
            return new ElessarPhoto[size];
        }
    };
    public String src;

    /**
     * This constructor leaves src null, the string constructor sets it directly, and the Parcel
     * one reads the single string that writeToParcel writes.
     */
    public ElessarPhoto() {
    }

    public ElessarPhoto(String src) {
        this.src = src;
    }

    public ElessarPhoto(Parcel in) {
        src = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
    }
}
