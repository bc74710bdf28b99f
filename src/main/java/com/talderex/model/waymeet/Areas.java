/*
 * Areas wraps a list of Area objects on top of the JList base. Gson fills it from JSON, and it
 * travels through Parcels with the base part first and the list after it.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Areas extends JList implements Parcelable {

    @Expose
    public List<Area> areas;

    public Areas() {
    }

    @Override
    public String toString() {
        return "Areas{" +
                "areas=" + areas +
                super.toString() +
                "} ";
    }

    public Areas(Parcel p) {
        // The JList part is read before the list, which matches super.writeToParcel running before
        // writeList.
        super(p);
        // readList fills this list, and a list that was null when written reads back empty.
        this.areas = new ArrayList<Area>();
        p.readList(areas, Area.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(areas);
    }

    public static final Creator<Areas> CREATOR = new Creator<Areas>() {
        @Override
        public Areas createFromParcel(Parcel source) {
            return new Areas(source);
        }

        @Override
        public Areas[] newArray(int size) {
            return new Areas[size];
        }
    };

}
