/*
 * A list of schedules that Gson fills from JSON and that can be passed in a Parcel. The parent's
 * list state is read and written before the schedules.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedules of a cinema or a subject for one day.
 */
public class Schedules extends JList {
    @Expose
    public List<Schedule> schedules;

    public Schedules() {
    }

    public Schedules(Parcel in) {
        super(in);
        // Made before readList fills it, so schedules is non-null after unparceling; Schedule's
        // class loader lets each nested element be rebuilt.
        schedules = new ArrayList<Schedule>();
        in.readList(schedules, Schedule.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(schedules);
    }

    public static final Creator<Schedules> CREATOR = new Creator<Schedules>() {
        @Override
        public Schedules createFromParcel(Parcel source) {
            return new Schedules(source);
        }

        @Override
        public Schedules[] newArray(int size) {
            return new Schedules[size];
        }
    };
}
