/*
 * Holds a series id and name and carries them across Android parcels as two strings. LegacySubject
 * nests it as its series field.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class LegacySubjectSeries implements Parcelable {

    public String id;
    public String name;

    /**
     * Reads id and then name, matching writeToParcel; the two methods must stay in step.
     */
    public LegacySubjectSeries(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static Creator<LegacySubjectSeries> CREATOR = new Creator<LegacySubjectSeries>() {
        @Override
        public LegacySubjectSeries createFromParcel(Parcel in) {
            return new LegacySubjectSeries(in);
        }

        @Override
        public LegacySubjectSeries[] newArray(int size) {
            return new LegacySubjectSeries[size];
        }
    };
}
