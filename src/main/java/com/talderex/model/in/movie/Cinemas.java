/*
 * Holds a page of cinemas from JSON: a total count, a title and the entries list. After the JData
 * base part, the Parcel carries total as an int, title as a string and then the list, and the
 * constructor reads them back in that order.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Cinemas extends JData implements Parcelable {

    @Expose
    public int total;

    @Expose
    public String title;

    @Expose
    @SerializedName("entries")
    public List<Cinema> cinemas;

    public Cinemas() {
    }

    public Cinemas(Parcel in) {
        super(in);
        this.total = in.readInt();
        this.title = in.readString();
        // Allocated first because readList fills the list it is given. Each element was written
        // with its class name, so CinemaCompact entries are restored as CinemaCompact.
        this.cinemas = new ArrayList<Cinema>();
        in.readList(this.cinemas, Cinema.class.getClassLoader());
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
        dest.writeInt(this.total);
        dest.writeString(this.title);
        dest.writeList(this.cinemas);
    }

    public static final Creator<Cinemas> CREATOR = new Creator<Cinemas>() {
        @Override
        public Cinemas createFromParcel(Parcel source) {
            return new Cinemas(source);
        }

        @Override
        public Cinemas[] newArray(int size) {
            return new Cinemas[size];
        }
    };

    @Override
    public String toString() {
        return "Cinemas{" +
                "total=" + total +
                ", title='" + title + '\'' +
                ", cinemas=" + cinemas +
                '}';
    }
}
