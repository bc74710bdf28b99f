/*
 * Holds one page of Place objects on top of JList's data, filled by Gson and parcelled after
 * JList's part.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of places.
 */
public class Places extends JList {
    @Expose
    public List<Place> places;

    public Places() {
    }

    /**
     * Order is JList's part, then places, as in writeToParcel. A null list written out comes back
     * empty.
     */
    public Places(Parcel in) {
        super(in);
        places = new ArrayList<Place>();
        in.readList(places, Place.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(places);
    }

    public static final Creator<Places> CREATOR = new Creator<Places>() {
        @Override
        public Places createFromParcel(Parcel source) {
            return new Places(source);
        }

        @Override
        public Places[] newArray(int size) {
            return new Places[size];
        }
    };
}
