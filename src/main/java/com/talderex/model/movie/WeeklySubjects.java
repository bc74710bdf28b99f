/*
 * Holds a titled weekly chart page on top of JList's data, with one WeeklySubject per entry. Each
 * entry pairs its rank and change of rank with a Subject. The outer class and the nested one each
 * parcel their JData or JList part first and then their own fields, in the same order they read
 * them back.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly chart: rank, change of rank and subject of each entry.
 */
public class WeeklySubjects extends JList {
    @Expose
    public String title;
    @Expose
    public List<WeeklySubject> subjects;

    public WeeklySubjects() {
    }

    /**
     * Reads JList's part, then title, then the entry list, matching writeToParcel.
     */
    public WeeklySubjects(Parcel in) {
        super(in);
        title = in.readString();
        subjects = new ArrayList<WeeklySubject>();
        // Each element is rebuilt through WeeklySubject's own CREATOR, which readList finds with
        // the class loader given here.
        in.readList(subjects, WeeklySubject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeList(subjects);
    }

    public static final Creator<WeeklySubjects> CREATOR = new Creator<WeeklySubjects>() {
        @Override
        public WeeklySubjects createFromParcel(Parcel source) {
            return new WeeklySubjects(source);
        }

        @Override
        public WeeklySubjects[] newArray(int size) {
            return new WeeklySubjects[size];
        }
    };

    /**
     * One chart entry. rank and delta are plain ints, so they stay 0 when the JSON leaves them
     * out.
     */
    public static class WeeklySubject extends JData {
        @Expose
        public int rank;
        @Expose
        public int delta;
        @Expose
        public Subject subject;

        public WeeklySubject() {
        }

        /**
         * Reads rank, then delta, then subject, after the JData part. rank and delta are both
         * ints, so swapping them in one method only would go undetected.
         */
        public WeeklySubject(Parcel in) {
            super(in);
            rank = in.readInt();
            delta = in.readInt();
            // subject may be null and then round-trips as null.
            subject = in.readParcelable(Subject.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(rank);
            dest.writeInt(delta);
            dest.writeParcelable(subject, flags);
        }

        public static final Creator<WeeklySubject> CREATOR = new Creator<WeeklySubject>() {
            @Override
            public WeeklySubject createFromParcel(Parcel source) {
                return new WeeklySubject(source);
            }

            @Override
            public WeeklySubject[] newArray(int size) {
                return new WeeklySubject[size];
            }
        };
    }
}
