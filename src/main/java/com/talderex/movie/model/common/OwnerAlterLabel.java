/*
 * Carries a single text value through a Parcel, writing it in writeToParcel and reading it in the
 * protected constructor; there is no other constructor, and describeContents reports no special
 * contents.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class OwnerAlterLabel implements Parcelable {
    public String text;

    protected OwnerAlterLabel(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OwnerAlterLabel> CREATOR = new Creator<OwnerAlterLabel>() {
        @Override
        public OwnerAlterLabel createFromParcel(Parcel in) {
            return new OwnerAlterLabel(in);
        }

        @Override
        public OwnerAlterLabel[] newArray(int size) {
            return new OwnerAlterLabel[size];
        }
    };
}
