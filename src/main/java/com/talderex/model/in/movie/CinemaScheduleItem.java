/*
 * Pairs a schedule id with a name, read from JSON and parceled after the JData base part.
 * writeToParcel calls the base writer and then writes id and name as one two-element array. The
 * Parcel constructor calls super(in) before reading that array, so both sides handle the base data
 * at the same point.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

public class CinemaScheduleItem extends JData implements Parcelable {
    @Expose
    public String id;

    @Expose
    public String name;

    public CinemaScheduleItem() {
    }

    public CinemaScheduleItem(Parcel in) {
        super(in);
        // Two slots, with id at index 0 and name at index 1, matching the array that is written.
        String[] stringJField = new String[2];
        in.readStringArray(stringJField);
        this.id = stringJField[0];
        this.name = stringJField[1];
    }

    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{this.id, this.name});
    }

    public static final Creator<CinemaScheduleItem> CREATOR = new Creator<CinemaScheduleItem>() {
        @Override
        public CinemaScheduleItem createFromParcel(Parcel source) {
            return new CinemaScheduleItem(source);
        }

        @Override
        public CinemaScheduleItem[] newArray(int size) {
            return new CinemaScheduleItem[size];
        }
    };

    @Override
    public String toString() {
        return "CinemaScheduleItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
