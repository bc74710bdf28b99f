/*
 * Wraps a list of SiteSubjectSchedule entries, which Gson reads from the JSON key entries, on top
 * of the JList base, and passes it as a Parcelable. The JList part is written and read first,
 * followed by the list, whose items are rebuilt with SiteSubjectSchedule's class loader.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SiteSubjectSchedules extends JList implements Parcelable{

    @Expose
    @SerializedName("entries")
    public List<SiteSubjectSchedule> schedules;

    public SiteSubjectSchedules() {
    }

    public SiteSubjectSchedules(Parcel in) {
        super(in);

        // The list is created before readList, which appends into it; a null list written comes
        // back here as an empty list rather than null.
        this.schedules = new ArrayList<SiteSubjectSchedule>();
        in.readList(this.schedules, SiteSubjectSchedule.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is the only thing written after the JList part, so the constructor reads
        // nothing after it.
        dest.writeList(schedules);
    }

    @Override
    public String toString() {
        return "SiteSubjectSchedules{" +
                "schedules=" + schedules +
                super.toString() + '}' + " ";
    }

    public static final Parcelable.Creator<SiteSubjectSchedules> CREATOR
            = new Parcelable.Creator<SiteSubjectSchedules>() {
        public SiteSubjectSchedules createFromParcel(Parcel in) {
            return new SiteSubjectSchedules(in);
        }

        public SiteSubjectSchedules[] newArray(int size) {
            return new SiteSubjectSchedules[size];
        }
    };

}
