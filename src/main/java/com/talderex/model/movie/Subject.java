/*
 * Represents a movie subject parsed from JSON, nested by most classes here, including charts,
 * comments, reviews, works and marks. It parcels six strings, the Image and SubjectRating
 * parcelables, the release date list and the collect count after the inherited fields, and the
 * Parcel constructor reads them in the same order. Every parcel that embeds a Subject delegates to
 * it through writeParcelable, so a change to this layout affects all of them.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie subject as listings return it: titles, poster images, rating and release dates.
 */
public class Subject extends JData {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    @SerializedName("original_title")
    public String originalTitle;
    @Expose
    public String alt;
    @Expose
    public String subtype;
    @Expose
    public String year;
    @Expose
    public Image images;
    /**
     * This is SubjectRating, with a float average and string stars, not the integer Rating used by
     * marks, comments and reviews.
     */
    @Expose
    public SubjectRating rating;
    @Expose
    public List<String> pubdates;
    @Expose
    @SerializedName("collect_count")
    public int collectCount;

    public Subject() {
    }

    public Subject(Parcel in) {
        super(in);
        id = in.readString();
        title = in.readString();
        originalTitle = in.readString();
        alt = in.readString();
        subtype = in.readString();
        year = in.readString();
        // images and rating come back null if they were null when written; ReviewCompact checks
        // images before using it.
        images = in.readParcelable(Image.class.getClassLoader());
        rating = in.readParcelable(SubjectRating.class.getClassLoader());
        pubdates = new ArrayList<String>();
        // pubdates is a new list here, filled with the written date strings.
        in.readList(pubdates, String.class.getClassLoader());
        // collectCount is the last value in the parcel, as it is in writeToParcel.
        collectCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(originalTitle);
        dest.writeString(alt);
        dest.writeString(subtype);
        dest.writeString(year);
        dest.writeParcelable(images, flags);
        dest.writeParcelable(rating, flags);
        dest.writeList(pubdates);
        dest.writeInt(collectCount);
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    /**
     * The aggregate rating of a subject; average travels with writeFloat and readFloat, so the
     * parcel keeps it exact.
     */
    public static class SubjectRating extends JData {
        @Expose
        public float average;
        @Expose
        public int max;
        @Expose
        public int min;
        @Expose
        public String stars;

        public SubjectRating() {
        }

        public SubjectRating(Parcel in) {
            super(in);
            // average must be read as a float because writeToParcel wrote it with writeFloat;
            // reading it with readInt would misread every later field.
            average = in.readFloat();
            max = in.readInt();
            min = in.readInt();
            stars = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(average);
            dest.writeInt(max);
            dest.writeInt(min);
            dest.writeString(stars);
        }

        public static final Creator<SubjectRating> CREATOR = new Creator<SubjectRating>() {
            @Override
            public SubjectRating createFromParcel(Parcel source) {
                return new SubjectRating(source);
            }

            @Override
            public SubjectRating[] newArray(int size) {
                return new SubjectRating[size];
            }
        };
    }
}
