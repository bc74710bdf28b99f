/*
 * Holds one page of short comments, the subject they are about and the next_start value from the
 * JSON. Parcelling writes the inherited fields, nextStart, the comment list and the subject in
 * that order, and the Parcel constructor reads them back the same way. Reviews uses the same
 * layout for reviews.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of short comments on a subject.
 */
public class Comments extends JList {
    @Expose
    @SerializedName("next_start")
    public int nextStart;
    @Expose
    public List<Comment> comments;
    @Expose
    public Subject subject;

    public Comments() {
    }

    public Comments(Parcel in) {
        super(in);
        // nextStart is read before the list because writeToParcel writes it first.
        nextStart = in.readInt();
        comments = new ArrayList<Comment>();
        in.readList(comments, Comment.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(nextStart);
        dest.writeList(comments);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
}
