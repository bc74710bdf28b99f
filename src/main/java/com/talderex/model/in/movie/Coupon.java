/*
 * Models a coupon with text fields, an availability flag, a status string, the lists
 * limited_platforms, limited_subjects and limited_cinemas, and a nested Images pair, all mapped
 * from JSON. writeToParcel writes the JData base part, eight strings in one array, and a
 * one-element boolean array. It then writes the three lists in the order cinemas, platforms,
 * subjects, and finally images. The Parcel constructor, reached through CREATOR, reads in exactly
 * that order. The nested Images class follows the same pattern of base part first, then a
 * two-string array.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends JData implements Parcelable {

    /**
     * Fixed status strings. Because they are String values, any check against the parsed status
     * field should use equals, since the parsed value is a different object.
     */
    public static final String AVAILABLE = "available";
    public static final String USED = "used";
    public static final String NOT_ACTIVATED = "not_activated";
    public static final String EXPIRED = "expired";
    @Expose
    public String id;

    @Expose
    public String title;

    @Expose
    public String value;

    @Expose
    public Images images;

    @Expose
    public String desc;

    @Expose
    public String limitation_desc;

    @Expose
    public String activated_date;

    @Expose
    public String expired_date;

    @Expose
    public boolean is_available;

    @Expose
    public String status;

    @Expose
    public List<String> limited_platforms;

    @Expose
    public List<Movie> limited_subjects;

    @Expose
    public List<Cinema> limited_cinemas;

    public Coupon() {
    }

    public Coupon(Parcel in) {
        super(in);
        // The three lists are created before any read because readList appends into the list it is
        // given.
        limited_cinemas = new ArrayList<Cinema>();
        limited_platforms = new ArrayList<String>();
        limited_subjects = new ArrayList<Movie>();
        // Eight slots in the order id, title, value, desc, limitation_desc, activated_date,
        // expired_date, status. The slot count must equal the length of the array written.
        String[] strings = new String[8];
        in.readStringArray(strings);
        this.id = strings[0];
        this.title = strings[1];
        this.value = strings[2];
        this.desc = strings[3];
        this.limitation_desc = strings[4];
        this.activated_date = strings[5];
        this.expired_date = strings[6];
        this.status = strings[7];

        // The single flag travels as a one-element boolean array, so the write side must also send
        // exactly one element.
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this.is_available = booleans[0];

        // The lists are read as cinemas, platforms, subjects. This follows the writes, not the
        // field declarations, which list platforms first.
        in.readList(this.limited_cinemas, Cinema.class.getClassLoader());
        in.readList(this.limited_platforms, String.class.getClassLoader());
        in.readList(this.limited_subjects, Movie.class.getClassLoader());
        this.images = in.readParcelable(Images.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{this.id,
                this.title,
                this.value,
                this.desc,
                this.limitation_desc,
                this.activated_date,
                this.expired_date,
                this.status
        });
        // is_available is wrapped in a one-element array to match the readBooleanArray call in the
        // constructor.
        boolean[] booleans = new boolean[1];
        booleans[0] = this.is_available;

        dest.writeBooleanArray(booleans);
        dest.writeList(this.limited_cinemas);
        dest.writeList(this.limited_platforms);
        dest.writeList(this.limited_subjects);
        // images goes last, and readParcelable in the constructor picks it up after the three
        // lists.
        dest.writeParcelable(this.images, flags);
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public String toString() {
        return "Coupon{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", images=" + images +
                ", desc='" + desc + '\'' +
                ", limitation_desc='" + limitation_desc + '\'' +
                ", activated_date='" + activated_date + '\'' +
                ", expired_date='" + expired_date + '\'' +
                ", is_available=" + is_available +
                ", status='" + status + '\'' +
                ", limited_platforms=" + limited_platforms +
                ", limited_subjects=" + limited_subjects +
                ", limited_cinemas=" + limited_cinemas +
                '}';
    }

    /**
     * Small and large image strings for a coupon, parceled after the JData base part as one
     * two-element array.
     */
    public static class Images extends JData implements Parcelable {
        @Expose
        public String small;

        @Expose
        public String large;

        public Images() {
        }

        public Images(Parcel in) {
            super(in);
            // small is at index 0 and large at index 1, matching writeToParcel below.
            String[] stringJField = new String[2];
            in.readStringArray(stringJField);
            this.small = stringJField[0];
            this.large = stringJField[1];
        }

        @Override
        public int describeContents() {
            return super.describeContents();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(new String[]{this.small, this.large});
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel source) {
                return new Images(source);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        @Override
        public String toString() {
            return "Images{" +
                    "small='" + small + '\'' +
                    ", large='" + large + '\'' +
                    '}';
        }
    }
}
