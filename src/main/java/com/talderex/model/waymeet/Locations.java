/*
 * Holds one page of Area objects under the JSON key locs on top of JList's data, filled by Gson
 * and parcelled after JList's part.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of open areas.
 */
public class Locations extends JList {
    @Expose
    public List<Area> locs;

    public Locations() {
    }

    /**
     * Reads JList's part first, then the Area list, matching writeToParcel. locs is a new list, so
     * a null list comes back empty.
     */
    public Locations(Parcel in) {
        super(in);
        locs = new ArrayList<Area>();
        in.readList(locs, Area.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(locs);
    }

    public static final Creator<Locations> CREATOR = new Creator<Locations>() {
        @Override
        public Locations createFromParcel(Parcel source) {
            return new Locations(source);
        }

        @Override
        public Locations[] newArray(int size) {
            return new Locations[size];
        }
    };
}
