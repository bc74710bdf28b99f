/*
 * Destination adds no fields of its own. Its Parcel constructor and CREATOR only delegate to
 * Subject, so a parcel round trip restores the Subject state as a Destination.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class Destination extends Subject {

    public Destination() {
    }

    private Destination(Parcel in) {
        super(in);
    }

    public static Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
