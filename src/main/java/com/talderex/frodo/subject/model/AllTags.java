/*
 * Wraps a list of tag strings and moves it through a Parcel as a string list.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllTags implements Parcelable {
    public ArrayList<String> tags = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads into the list made by the field initializer, which runs before this body, so tags is
     * never null at this point.
     */
    private AllTags(Parcel in) {
        in.readStringList(tags);
    }

    public static Parcelable.Creator<AllTags> CREATOR = new Parcelable.Creator<AllTags>() {
        @Override
        public AllTags createFromParcel(Parcel source) {
            return new AllTags(source);
        }

        @Override
        public AllTags[] newArray(int size) {
            return new AllTags[size];
        }
    };
}
