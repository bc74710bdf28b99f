/*
 * Carries an award category's id and title between Android components in a Parcel. The Parcel
 * constructor must read the two strings in the same order that writeToParcel writes them.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An award category of a ceremony, e.g. best director.
 */
public class Category implements Parcelable {
    public String id;
    public String title;

    public Category() {
    }

    /**
     * Reads id and then title, matching writeToParcel; if only one order changed, each value would
     * land in the other field.
     */
    protected Category(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
