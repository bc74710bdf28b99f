/*
 * Passes a gallery item's owner between components as a Parcelable, writing its five string fields
 * and reading them back in one fixed order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner of a gallery topic item.
 */
public class Owner implements Parcelable {

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel in) {
            return new Owner(in);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

    public String id;
    public String type;
    public String name;
    public String uri;
    public String avatar;

    public Owner() {
    }

    /**
     * Reads id, type, name, uri, then avatar, the order writeToParcel writes them; because all
     * five are strings, a misordering would raise no error and would silently swap values.
     */
    protected Owner(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        uri = in.readString();
        avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeString(avatar);
    }
}
