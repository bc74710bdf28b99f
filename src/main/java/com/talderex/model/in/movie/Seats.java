/*
 * Groups the seat ids of one row under its row name, which Gson fills from the JSON keys row_name
 * and seat_ids, and passes them as a Parcelable. The Parcel constructor reads the JData part, then
 * the id list, then the row name, which is the order writeToParcel writes them.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Seats extends JData implements Parcelable {

    @Expose
    @SerializedName("row_name")
    public String rowName;
    @Expose
    @SerializedName("seat_ids")
    public List<String> seat_ids;


    public Seats() {
    }

    public Seats(Parcel in) {
        super(in);

        // The list is created first because readList adds into an existing list. The ids are plain
        // strings, so String's loader is enough, and a null list written comes back empty.
        this.seat_ids = new ArrayList<String>();
        in.readList(this.seat_ids, String.class.getClassLoader());

        this.rowName = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The id list goes before rowName, so the constructor must read the list first.
        dest.writeList(seat_ids);
        dest.writeString(rowName);
    }

    @Override
    public String toString() {
        return "Seats{" +
                "rowName='" + rowName + '\'' +
                ", seat_ids=" + seat_ids +
                '}';
    }

    public static final Parcelable.Creator<Seats> CREATOR
            = new Parcelable.Creator<Seats>() {
        public Seats createFromParcel(Parcel in) {
            return new Seats(in);
        }

        public Seats[] newArray(int size) {
            return new Seats[size];
        }
    };
}
