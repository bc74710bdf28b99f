/*
 * Holds one guest of a gallery topic as five strings and carries it between Android components as
 * a Parcelable. writeToParcel writes id, name, avatar, uri and type in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest of a gallery topic.
 */
public class Guest implements Parcelable {

    public static final Creator<Guest> CREATOR = new Creator<Guest>() {
        @Override
        public Guest createFromParcel(Parcel in) {
            return new Guest(in);
        }

        @Override
        public Guest[] newArray(int size) {
            return new Guest[size];
        }
    };

    public String id;
    public String name;
    public String avatar;
    public String uri;
    public String type;

    public Guest() {
    }

    /**
     * The reads must match the write order exactly; swapping two lines would quietly put one
     * field's value into another.
     */
    protected Guest(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        uri = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(uri);
        dest.writeString(type);
    }
}
