/*
 * Describes one cinema from JSON, with a nested Location that holds district, address, city and a
 * Coordinate, and parcels all of it for passing between Android components. Both Cinema and
 * Location let the JData base write and read its share of the Parcel before their own fields. They
 * then lay out fixed-size arrays, a list and nested Parcelables in one order that the Parcel
 * constructor repeats. CinemaCompact extends this class and appends its own fields after these, so
 * this layout is the start of every CinemaCompact parcel.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.movie.Image;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Cinema extends JData implements Parcelable {

    /**
     * The address part of a cinema. Its coordinate is parceled as a nested Parcelable whose class
     * is recorded, so readParcelable can find that class's CREATOR.
     */
    public static class Location extends JData implements Parcelable {

        @Expose
        public String district;

        @Expose
        public String address;

        @Expose
        public String city;

        @Expose
        public Coordinate coordinate;

        public Location() {
        }

        public Location(Parcel in) {
            super(in);
            // Three slots to match the three strings written in writeToParcel, in the order
            // district, address, city.
            String[] stringJField = new String[3];
            in.readStringArray(stringJField);
            this.district = stringJField[0];
            this.address = stringJField[1];
            this.city = stringJField[2];
            this.coordinate = in.readParcelable(Coordinate.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return super.describeContents();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The base writes first so that the constructor's super(in) consumes that data before
            // the string array.
            super.writeToParcel(dest, flags);
            dest.writeStringArray(new String[]{this.district, this.address, this.city});
            dest.writeParcelable(this.coordinate, flags);
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

        @Override
        public String toString() {
            return "Location{" +
                    "district='" + district + '\'' +
                    ", address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", coordinate=" + coordinate +
                    '}';
        }
    }

    @Expose
    public String id;

    @SerializedName("schedule_url")
    @Expose
    public String scheduleUrl;

    @Expose
    public Image images;

    @Expose
    public List<String> phone;

    @Expose
    public String title;

    @Expose
    public Cinema.Location location;

    @Expose
    public String alt;

    @Expose
    public boolean bookable;

    @SerializedName("abbreviated_title")
    @Expose
    public String abbreviatedTitle;

    @SerializedName("is_favorite")
    @Expose
    public boolean isFavorite;

    @SerializedName("has_tuan")
    @Expose
    public boolean hasTuan;

    public Cinema() {
    }

    /**
     * Read order: JData base, five strings, two booleans, phone list, location, images, hasTuan.
     * CinemaCompact reads its fields right after this block, so changing the count or order here
     * shifts every subclass field too.
     */
    public Cinema(Parcel in) {
        super(in);
        String[] stringJField = new String[5];
        in.readStringArray(stringJField);
        this.id = stringJField[0];
        this.scheduleUrl = stringJField[1];
        this.title = stringJField[2];
        this.alt = stringJField[3];
        this.abbreviatedTitle = stringJField[4];

        boolean[] booleanJField = new boolean[2];
        in.readBooleanArray(booleanJField);
        this.bookable = booleanJField[0];
        this.isFavorite = booleanJField[1];
        // phone is allocated before reading because readList fills the list passed to it.
        this.phone = new ArrayList<String>();
        in.readList(this.phone, String.class.getClassLoader());

        this.location = in.readParcelable(Cinema.Location.class.getClassLoader());
        this.images = in.readParcelable(Image.class.getClassLoader());
        // hasTuan travels as an int in which 0 means true. A true flag is written as 0 and read
        // back as 0 == 0, which is true, and a false flag makes the same round trip through 1.
        this.hasTuan = in.readInt() == 0;
    }

    /**
     * Overrides only to delegate, so the JSON form is whatever JData produces.
     */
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
        dest.writeStringArray(new String[]{this.id,
                this.scheduleUrl,
                this.title,
                this.alt,
                this.abbreviatedTitle});
        // bookable sits at index 0 and isFavorite at index 1, matching the two-slot array the
        // constructor reads.
        dest.writeBooleanArray(new boolean[]{this.bookable, this.isFavorite});
        dest.writeList(this.phone);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.images, flags);
        // The encoding is inverted here. Changing this write without changing the read in the
        // constructor would flip the flag on every round trip.
        dest.writeInt(this.hasTuan ? 0 : 1);
    }

    public static final Creator<Cinema> CREATOR = new Creator<Cinema>() {
        @Override
        public Cinema createFromParcel(Parcel source) {
            return new Cinema(source);
        }

        @Override
        public Cinema[] newArray(int size) {
            return new Cinema[size];
        }
    };

    @Override
    public String toString() {
        return "Cinema{" +
                "id='" + id + '\'' +
                ", scheduleUrl='" + scheduleUrl + '\'' +
                ", images=" + images +
                ", phone=" + phone +
                ", title='" + title + '\'' +
                ", location=" + location +
                ", alt='" + alt + '\'' +
                ", bookable=" + bookable +
                ", abbreviatedTitle='" + abbreviatedTitle + '\'' +
                ", isFavorite=" + isFavorite +
                ", hasTuan=" + hasTuan +
                '}' +
                " " + super.toString();
    }
}
