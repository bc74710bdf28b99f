/*
 * Keeps four lists of integers, one each for icon, thumb, cover and image, and copies them across
 * an Android Parcel after the superclass data. Both writeToParcel and the Parcel constructor
 * handle the lists in the order icon, thumb, cover, image. Since every list has the same element
 * type, changing the order on one side only would exchange lists without any error.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PhotoSizes extends JData implements Parcelable {

    @Expose
    public List<Integer> icon;
    @Expose
    public List<Integer> thumb;
    @Expose
    public List<Integer> cover;
    @Expose
    public List<Integer> image;

    public PhotoSizes() {

    }

    public PhotoSizes(Parcel in) {
        super(in);
        // Each list is created before readList fills it, because readList appends; a list that was
        // null when written therefore comes back empty, not null.
        this.icon = new ArrayList<>();
        in.readList(this.icon, Integer.class.getClassLoader());
        this.thumb = new ArrayList<>();
        in.readList(this.thumb, Integer.class.getClassLoader());
        this.cover = new ArrayList<>();
        in.readList(this.cover, Integer.class.getClassLoader());
        this.image = new ArrayList<>();
        in.readList(this.image, Integer.class.getClassLoader());
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.icon);
        dest.writeList(this.thumb);
        dest.writeList(this.cover);
        dest.writeList(this.image);
    }

    public static final Creator<PhotoSizes> CREATOR = new Creator<PhotoSizes>() {
        @Override
        public PhotoSizes createFromParcel(Parcel source) {
            return new PhotoSizes(source);
        }

        @Override
        public PhotoSizes[] newArray(int size) {
            return new PhotoSizes[size];
        }
    };

    @Override
    public String toString() {
        return "PhotoSizes{" +
                "icon=" + icon +
                ", thumb=" + thumb +
                ", cover=" + cover +
                ", image=" + image +
                '}';
    }
}
