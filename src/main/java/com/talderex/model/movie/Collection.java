/*
 * Represents the user's mark on a subject as parsed from JSON, nesting a Rating, a Cinema and the
 * Subject, and moves it through a Parcel field by field. Nested objects are written with
 * writeParcelable, so each may be null and reads back as null, while the tag list is read into a
 * new list. The order in writeToParcel and in the Parcel constructor must stay identical,
 * including atType coming before atSite.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.talderex.model.in.movie.Cinema;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's mark of a subject: status (wish, watching, watched), rating, tags, comment and the cinema it was watched at (atType 1).
 */
public class Collection extends JData {
    @Expose
    public String id;
    @Expose
    public String status;
    @Expose
    public Rating rating;
    @Expose
    public List<String> tags;
    @Expose
    public String comment;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("at_type")
    public int atType;
    @Expose
    @SerializedName("at_site")
    public Cinema atSite;
    @Expose
    public Subject subject;

    public Collection() {
    }

    public Collection(Parcel in) {
        super(in);
        id = in.readString();
        status = in.readString();
        // rating is null when the mark had none at the time it was written.
        rating = in.readParcelable(Rating.class.getClassLoader());
        tags = new ArrayList<String>();
        in.readList(tags, String.class.getClassLoader());
        comment = in.readString();
        createdAt = in.readString();
        // atType travels as a plain int; it stays 0 when the JSON has no at_type key, because Java
        // initialises int fields to 0.
        atType = in.readInt();
        // Cinema comes from another package, so its own class loader is passed to find its
        // CREATOR.
        atSite = in.readParcelable(Cinema.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeParcelable(rating, flags);
        dest.writeList(tags);
        dest.writeString(comment);
        dest.writeString(createdAt);
        dest.writeInt(atType);
        dest.writeParcelable(atSite, flags);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
