/*
 * Wraps a list of MovieCredit entries so it can pass through a Parcel as one object.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CreditList implements Parcelable {
    public ArrayList<MovieCredit> credits = new ArrayList<>();

    /**
     * Replaces the initializer's empty list with the list built from the Parcel, so credits holds
     * whatever createTypedArrayList returns.
     */
    protected CreditList(Parcel in) {
        credits = in.createTypedArrayList(MovieCredit.CREATOR);
    }

    public static final Creator<CreditList> CREATOR = new Creator<CreditList>() {
        @Override
        public CreditList createFromParcel(Parcel in) {
            return new CreditList(in);
        }

        @Override
        public CreditList[] newArray(int size) {
            return new CreditList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the credits list, which is the one field the Parcel constructor reads back.
        dest.writeTypedList(credits);
    }
}
