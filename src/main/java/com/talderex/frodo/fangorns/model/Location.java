/*
 * A city record compared by id only, parcelable for intents and cloneable for a working copy.
 * defaultLocation builds a fresh object on each call, so a caller can change its result without
 * affecting others.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A city as the API returns it (id, name, uid), kept in preferences and passed in intents.
 */
public class Location implements Parcelable, Cloneable {

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public String id;
    public String name;
    public String uid;

    public Location() {
    }

    protected Location(Parcel in) {
        id = in.readString();
        name = in.readString();
        uid = in.readString();
    }

    /**
     * The city used when none is known: Beijing.
     */
    public static Location defaultLocation() {
        Location location = new Location();
        location.id = "108288";
        location.name = "北京";
        location.uid = "beijing";
        return location;
    }

    @Override
    public Location clone() throws CloneNotSupportedException {
        // A shallow copy; because Location implements Cloneable, Object.clone does not throw here,
        // and since the copied strings are immutable the copy can be edited on its own.
        return (Location) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Location)) {
            return false;
        }
        // Name and uid play no part, so two records with one id but different names are equal.
        return TextUtils.equals(id, ((Location) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uid);
    }

    @Override
    public String toString() {
        // Prints, for example, Location{id='x', name='y', uid='z'}; a null field prints as null.
        return "Location{id='" + id + "', name='" + name + "', uid='" + uid + "'}";
    }
}
