/*
 * Holds a page of groups for Gson parsing and Parcel passing, with the parent's paging data going
 * before the list in both directions.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of groups.
 */
public class Groups extends JList {
    @Expose
    public List<Group> groups;

    public Groups() {
    }

    public Groups(Parcel in) {
        super(in);
        // A new list is made before filling, so the field is non-null after unparceling; each
        // element is rebuilt with Group's class loader.
        groups = new ArrayList<Group>();
        in.readList(groups, Group.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(groups);
    }

    public static final Creator<Groups> CREATOR = new Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel source) {
            return new Groups(source);
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };
}
