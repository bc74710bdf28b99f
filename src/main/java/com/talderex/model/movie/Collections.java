/*
 * Wraps one page of marks as a list of Collection objects, parsed from JSON and parcelled after
 * the inherited fields. The list is this class's only field, so the parcel holds the superclass
 * data followed by one list.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's marks.
 */
public class Collections extends JList {
    @Expose
    public List<Collection> collections;

    public Collections() {
    }

    public Collections(Parcel in) {
        super(in);
        collections = new ArrayList<Collection>();
        // Each element is rebuilt with Collection's CREATOR, found through its class loader.
        in.readList(collections, Collection.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(collections);
    }

    public static final Creator<Collections> CREATOR = new Creator<Collections>() {
        @Override
        public Collections createFromParcel(Parcel source) {
            return new Collections(source);
        }

        @Override
        public Collections[] newArray(int size) {
            return new Collections[size];
        }
    };
}
