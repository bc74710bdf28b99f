/*
 * Carries a subject's tag strings from JSON through Gson and across Parcels, adding one list after
 * the JData part.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The popular tags of a subject, offered when marking it.
 */
public class SubjectTags extends JData {
    @Expose
    public List<String> tags;

    public SubjectTags() {
    }

    /**
     * Reads the JData part before the tags, mirroring writeToParcel. tags is always a new list
     * here, so a null list written out comes back empty.
     */
    public SubjectTags(Parcel in) {
        super(in);
        tags = new ArrayList<String>();
        in.readList(tags, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(tags);
    }

    public static final Creator<SubjectTags> CREATOR = new Creator<SubjectTags>() {
        @Override
        public SubjectTags createFromParcel(Parcel source) {
            return new SubjectTags(source);
        }

        @Override
        public SubjectTags[] newArray(int size) {
            return new SubjectTags[size];
        }
    };
}
