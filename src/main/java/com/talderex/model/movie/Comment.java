/*
 * Carries one short comment parsed from JSON, with its text, time, useful count, an optional
 * Rating and the author User, and round-trips it through a Parcel. Scalars are written first and
 * the two nested parcelables last, and the constructor reads them in that same order.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A short comment on a subject.
 */
public class Comment extends JData {
    @Expose
    public String id;
    @Expose
    public String content;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("useful_count")
    public int usefulCount;
    @Expose
    public Rating rating;
    @Expose
    public User author;

    public Comment() {
    }

    public Comment(Parcel in) {
        super(in);
        id = in.readString();
        content = in.readString();
        createdAt = in.readString();
        // usefulCount is read directly as an int; it is 0 for comments whose JSON had no
        // useful_count.
        usefulCount = in.readInt();
        rating = in.readParcelable(Rating.class.getClassLoader());
        // author comes back null if it was null when written.
        author = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeInt(usefulCount);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(author, flags);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
