/*
 * Holds a titled page of subjects on top of JList's data. Gson fills it from JSON, and it passes
 * between components as a Parcel.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled page of subjects (in theaters, coming soon, top 250 ...).
 */
public class Subjects extends JList {
    @Expose
    public String title;
    @Expose
    public List<Subject> subjects;

    public Subjects() {
    }

    /**
     * Order is JList's part, then title, then subjects, matching writeToParcel. Elements are
     * rebuilt through Subject's CREATOR, found with the class loader passed to readList.
     */
    public Subjects(Parcel in) {
        super(in);
        title = in.readString();
        subjects = new ArrayList<Subject>();
        in.readList(subjects, Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeList(subjects);
    }

    public static final Creator<Subjects> CREATOR = new Creator<Subjects>() {
        @Override
        public Subjects createFromParcel(Parcel source) {
            return new Subjects(source);
        }

        @Override
        public Subjects[] newArray(int size) {
            return new Subjects[size];
        }
    };
}
