/*
 * A page of tag strings filled by Gson and passed through Parcels, with the parent's list data
 * written ahead of the tags.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of group tags.
 */
public class Tags extends JList {
    @Expose
    public List<String> tags;

    public Tags() {
    }

    public Tags(Parcel in) {
        super(in);
        // Built fresh before readList fills it, so tags is non-null after unparceling; String
        // needs no app class loader.
        tags = new ArrayList<String>();
        in.readList(tags, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(tags);
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel source) {
            return new Tags(source);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
