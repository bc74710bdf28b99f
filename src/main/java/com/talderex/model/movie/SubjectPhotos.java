/*
 * Holds one page of a subject's photos together with the subject itself, on top of JList's own
 * data. Gson fills it from JSON, and it travels between components as a Parcel.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of photos of a subject.
 */
public class SubjectPhotos extends JList {
    @Expose
    public List<Photo> photos;
    @Expose
    public Subject subject;

    public SubjectPhotos() {
    }

    /**
     * Reads JList's part, then photos, then subject, the same order writeToParcel uses. photos
     * starts as a new list so readList has a target, and a null subject round-trips as null.
     */
    public SubjectPhotos(Parcel in) {
        super(in);
        photos = new ArrayList<Photo>();
        in.readList(photos, Photo.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(photos);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<SubjectPhotos> CREATOR = new Creator<SubjectPhotos>() {
        @Override
        public SubjectPhotos createFromParcel(Parcel source) {
            return new SubjectPhotos(source);
        }

        @Override
        public SubjectPhotos[] newArray(int size) {
            return new SubjectPhotos[size];
        }
    };
}
