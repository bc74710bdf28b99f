/*
 * Holds a photo's id, alt link and three image URLs parsed from JSON, and parcels them as five
 * strings after the inherited fields. CelebrityPhotos parcels a list of these as its elements.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A still or poster of a subject or celebrity.
 */
public class Photo extends JData {
    @Expose
    public String id;
    @Expose
    public String alt;
    @Expose
    public String image;
    @Expose
    public String thumb;
    @Expose
    public String icon;

    public Photo() {
    }

    public Photo(Parcel in) {
        super(in);
        // Strings are read back in the order written: id, alt, image, thumb, icon. Swapping any
        // two would silently swap their values.
        id = in.readString();
        alt = in.readString();
        image = in.readString();
        thumb = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(alt);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeString(icon);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
