/*
 * Describes one screening: the movie, cinema site and hall, date and time, price, booking flags
 * and any through-subject movies, as Gson parses them. It is passed between components as a
 * Parcelable. The parcel holds the JData part, eight strings, four booleans, the through-subject
 * list, then the site, subject and hall parcelables, and finally duration and source as single
 * ints. writeToParcel and the Parcel constructor must keep that order, and Movie, Cinema and Hall
 * supply their own parcel formats for the nested parts.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Schedule extends JData implements Parcelable{

    @Expose
    public String language;
    @Expose
    public boolean early;
    @Expose
    public int source;
    @Expose
    public String bookid;
    @Expose
    public boolean bookable;
    @Expose
    public String date;
    @Expose
    public int duration;
    @Expose
    public String id;
    @Expose
    @SerializedName("through_subjects")
    public List<Movie> throughSubjects;
    @Expose
    @SerializedName("is_promotion")
    public boolean isPromotion;
    @Expose
    public String version;
    @Expose
    public String price;
    @Expose
    public Hall hall;
    @Expose
    @SerializedName("has_throughs")
    public boolean hasthroughs;
    @Expose
    public Movie subject;
    @Expose
    public Cinema site;
    @Expose
    public String time;
    @Expose
    public String special;

    public Schedule(){
    }

    public Schedule(Parcel in){
        super(in);

        // The index order is language, bookid, price, version, time, date, id, special. It matches
        // writeToParcel, not the order the fields are declared, and readStringArray needs exactly
        // eight slots.
        String[] stringArray = new String[8];
        in.readStringArray(stringArray);
        this.language = stringArray[0];
        this.bookid = stringArray[1];
        this.price = stringArray[2];
        this.version = stringArray[3];
        this.time = stringArray[4];
        this.date = stringArray[5];
        this.id = stringArray[6];
        this.special = stringArray[7];

        // The four flags travel in one boolean array; index 0 is hasthroughs, which comes from the
        // JSON key has_throughs, followed by early, bookable and isPromotion.
        boolean[] boolArray = new boolean[4];
        in.readBooleanArray(boolArray);
        this.hasthroughs = boolArray[0];
        this.early = boolArray[1];
        this.bookable = boolArray[2];
        this.isPromotion = boolArray[3];

        // The list is created before readList, which adds into it. Movie's loader is passed so
        // that each through-subject is rebuilt as a Movie through Movie.CREATOR.
        this.throughSubjects = new ArrayList<Movie>();
        in.readList(this.throughSubjects, Movie.class.getClassLoader());

        // Site, subject and hall are read in the order they were written; a null written for any
        // of them comes back null.
        this.site = in.readParcelable(Cinema.class.getClassLoader());
        this.subject = in.readParcelable(Movie.class.getClassLoader());
        this.hall = in.readParcelable(Hall.class.getClassLoader());

        // duration and source are read last, as two separate ints rather than an int array, to
        // match the two writeInt calls.
        this.duration = in.readInt();
        this.source = in.readInt();
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // All eight entries are strings, so a change here needs the same change in the
        // constructor; otherwise values move between fields with no error.
        dest.writeStringArray(new String[]{language, bookid, price, version, time, date, id, special});
        dest.writeBooleanArray(new boolean[]{hasthroughs, early, bookable, isPromotion});
        dest.writeList(throughSubjects);
        dest.writeParcelable(site, flags);
        dest.writeParcelable(subject, flags);
        dest.writeParcelable(hall, flags);
        dest.writeInt(duration);
        dest.writeInt(source);
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "price='" + price + '\'' +
                ", site=" + site +
                ", hall=" + hall +
                ", early=" + early +
                ", bookable=" + bookable +
                ", date='" + date + '\'' +
                ", duration=" + duration +
                ", id='" + id + '\'' +
                ", bookid='" + bookid + '\'' +
                ", subject=" + subject +
                ", hasthroughs=" + hasthroughs +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", time='" + time + '\'' +
                ", special='" + special + '\'' +
                ", throughSubjects=" + throughSubjects +
                "', source=" + source +
                '}';
    }

    public static final Parcelable.Creator<Schedule> CREATOR
            = new Parcelable.Creator<Schedule>() {
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
