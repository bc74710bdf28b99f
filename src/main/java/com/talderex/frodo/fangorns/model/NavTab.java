/*
 * A navigation tab identified by id and name. It is parcelable so it can be passed between Android
 * components.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavTab implements Parcelable {

    public static final Creator<NavTab> CREATOR = new Creator<NavTab>() {
        @Override
        public NavTab createFromParcel(Parcel in) {
            return new NavTab(in);
        }

        @Override
        public NavTab[] newArray(int size) {
            return new NavTab[size];
        }
    };

    public String id;
    public String name;

    public NavTab() {

    }

    /**
     * Sets both fields directly. The no-argument constructor leaves both null.
     */
    public NavTab(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id and then name, the same order that writeToParcel writes them.
     */
    protected NavTab(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
