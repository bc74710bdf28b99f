/*
 * Holds a ticket order's show time and cinema and passes them through a Parcel as three strings.
 */
package com.talderex.frodo.fangorns.pay.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The show time of a ticket order.
 */
public class Schedule implements Parcelable {

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public String id;
    public String time;
    public String cinema;

    public Schedule() {
    }

    /**
     * Reads id, time and cinema in the order writeToParcel writes them; swapping the order on
     * either side would put a string in the wrong field.
     */
    protected Schedule(Parcel in) {
        id = in.readString();
        time = in.readString();
        cinema = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(cinema);
    }
}
