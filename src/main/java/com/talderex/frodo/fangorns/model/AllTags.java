/*
 * Holds a list of tag strings and carries it across an Android Parcel, writing the list with
 * writeStringList and reading it back as a single field.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllTags implements Parcelable {
    public static Parcelable.Creator<AllTags> CREATOR =
            new Parcelable.Creator<AllTags>() {
                @Override
                public AllTags createFromParcel(Parcel in) {
                    return new AllTags(in);
                }
                @Override
                public AllTags[] newArray(int size) {
                    return new AllTags[size];
                }
            };

    public ArrayList<String> tags = new ArrayList<String> ();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeStringList(tags);
    }

    /**
     * This private constructor is the only one declared, so instances come from CREATOR. It fills
     * the tags list that the field initialiser has already created, rather than replacing it.
     */
    private AllTags(Parcel in) {
        in.readStringList(tags);
    }
}
