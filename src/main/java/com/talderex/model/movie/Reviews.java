/*
 * Holds one page of reviews as ReviewCompact objects, together with the reviewed subject and the
 * next_start value from the JSON. It parcels the inherited fields, nextStart, the list and the
 * subject, and reads them back in that order; Comments uses the same layout.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of reviews of a subject.
 */
public class Reviews extends JList {
    @Expose
    @SerializedName("next_start")
    public int nextStart;
    @Expose
    public List<ReviewCompact> reviews;
    @Expose
    public Subject subject;

    public Reviews() {
    }

    public Reviews(Parcel in) {
        super(in);
        nextStart = in.readInt();
        reviews = new ArrayList<ReviewCompact>();
        // Each element is rebuilt through ReviewCompact's CREATOR.
        in.readList(reviews, ReviewCompact.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(nextStart);
        dest.writeList(reviews);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<Reviews> CREATOR = new Creator<Reviews>() {
        @Override
        public Reviews createFromParcel(Parcel source) {
            return new Reviews(source);
        }

        @Override
        public Reviews[] newArray(int size) {
            return new Reviews[size];
        }
    };
}
