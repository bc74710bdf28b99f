/*
 * A Subject subclass that adds no fields. Its own CREATOR and private parcel constructor make a
 * parcelled Thing come back as a Thing, reading only Subject's fields.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;

public class Thing extends Subject {
    public Thing() {

    }

    public static Creator<Thing> CREATOR = new Creator<Thing>() {

        @Override
        public Thing createFromParcel(Parcel source) {
            return new Thing(source);
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };

    private Thing(Parcel in) {
        super(in);
    }
}
