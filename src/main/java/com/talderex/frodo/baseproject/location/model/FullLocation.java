/*
 * Extends Location with a letter string and a list of child FullLocations, and carries both
 * through Parcel and clone. A copy made from a plain Location keeps its id, name and uid but
 * starts with an empty letter and no children list. Parcelling writes the base fields first, then
 * letter, then children, and the Parcel constructor reads them back in that same order.
 */
package com.talderex.frodo.baseproject.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Location;

import java.util.ArrayList;

public class FullLocation extends Location {
    public static final Creator<FullLocation> CREATOR = new Creator<FullLocation>() {
        @Override
        public FullLocation createFromParcel(Parcel in) {
            return new FullLocation(in);
        }

        @Override
        public FullLocation[] newArray(int size) {
            return new FullLocation[size];
        }
    };

    public FullLocation(Location location) {
        id = location.id;
        name = location.name;
        uid = location.uid;

        letter = "";
        children = null;
    }

    public String letter;
    public ArrayList<FullLocation> children;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.letter);
        parcel.writeList(this.children);
    }

    protected FullLocation(Parcel in) {
        super(in);
        // Reads must follow the same order as writeToParcel; children is always allocated here
        // before it is filled.
        letter = in.readString();
        children = new ArrayList<FullLocation>();
        in.readList(children, FullLocation.class.getClassLoader());
    }

    @Override
    public FullLocation clone() {
        FullLocation location = this;
        try {
            // Each child is cloned in turn, so the copy shares no child objects, and a null
            // children list becomes an empty one. If cloning throws, the original object itself is
            // returned.
            FullLocation tmp = new FullLocation(super.clone());
            tmp.letter = letter;
            tmp.children = new ArrayList<>();
            if (children != null) {
                for(FullLocation child: children){
                    tmp.children.add(child.clone());
                }
            }
            location = tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return location;
    }
}
