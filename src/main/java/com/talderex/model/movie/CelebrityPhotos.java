/*
 * Holds one page of a celebrity's photos, parsed from JSON, and parcels it after the inherited
 * fields, with the photo list first and the celebrity second. Each Photo and the Celebrity carry
 * their own parcel format, so a change to either one changes this layout too.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of photos of a celebrity.
 */
public class CelebrityPhotos extends JList {
    @Expose
    public List<Photo> photos;
    @Expose
    public Celebrity celebrity;

    public CelebrityPhotos() {
    }

    public CelebrityPhotos(Parcel in) {
        super(in);
        photos = new ArrayList<Photo>();
        in.readList(photos, Photo.class.getClassLoader());
        // celebrity is null if the page held no celebrity when it was written.
        celebrity = in.readParcelable(Celebrity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(photos);
        dest.writeParcelable(celebrity, flags);
    }

    public static final Creator<CelebrityPhotos> CREATOR = new Creator<CelebrityPhotos>() {
        @Override
        public CelebrityPhotos createFromParcel(Parcel source) {
            return new CelebrityPhotos(source);
        }

        @Override
        public CelebrityPhotos[] newArray(int size) {
            return new CelebrityPhotos[size];
        }
    };
}
