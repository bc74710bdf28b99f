/*
 * Discoveries holds a list of Discovery items on top of the JList base. Gson maps it from JSON,
 * and it passes through Parcels as the base part followed by the list.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Discoveries extends JList implements Parcelable {
    @Expose
    public List<Discovery> discoveries;

    public Discoveries() {
    }

    public Discoveries(Parcel parcel) {
        super(parcel);
        // The list starts empty and readList appends each Discovery, rebuilt through
        // Discovery.CREATOR. A list that was null when written arrives as empty.
        discoveries = new ArrayList<Discovery>();
        parcel.readList(discoveries, Discovery.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base first, list second: the Parcel constructor reads in this order.
        super.writeToParcel(dest, flags);
        dest.writeList(discoveries);
    }

    @Override
    public String toString() {
        return "Discoveries{" +
                "discoveries=" + discoveries +
                super.toString() +
                "} ";
    }

    public static final Parcelable.Creator<Discoveries> CREATOR = new Parcelable.Creator<Discoveries>() {

        @Override
        public Discoveries createFromParcel(Parcel source) {
            return new Discoveries(source);
        }

        @Override
        public Discoveries[] newArray(int size) {
            return new Discoveries[size];
        }
    };
}
