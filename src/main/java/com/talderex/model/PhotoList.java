/*
 * Holds a list of photos, two ordering strings and an Album on top of JList's data, and copies
 * them across an Android Parcel. The writer sends the superclass data, then order and sortby as a
 * two-string array, then the photos list and the album. The Parcel constructor reads them in that
 * order.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PhotoList extends JList implements Parcelable {

    @Expose
    public String order;
    @Expose
    public String sortby;
    @Expose
    public List<Photo> photos;
    @Expose
    public Album album;

    public PhotoList() {

    }

    public PhotoList(Parcel in) {
        super(in);
        // A two-slot buffer matches the writer's two strings: order at index 0, sortby at index 1.
        final String[] strs = new String[2];
        in.readStringArray(strs);
        int L = 0;
        this.order = strs[L++];
        this.sortby = strs[L++];
        // The list is allocated before readList, which appends into it. Each Photo is rebuilt
        // through Photo's loader, and a photos list that was null when written comes back empty.
        this.photos = new ArrayList<>();
        in.readList(this.photos, Photo.class.getClassLoader());
        this.album = in.readParcelable(Album.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        final String[] strs = new String[] {
                this.order,
                this.sortby
        };
        dest.writeStringArray(strs);
        dest.writeList(this.photos);
        dest.writeParcelable(this.album, flags);
    }

    public static final Creator<PhotoList> CREATOR = new Creator<PhotoList>() {
        @Override
        public PhotoList createFromParcel(Parcel source) {
            return new PhotoList(source);
        }

        @Override
        public PhotoList[] newArray(int size) {
            return new PhotoList[size];
        }
    };

    @Override
    public String toString() {
        return "PhotoList{" +
                "order='" + order + '\'' +
                ", sortby='" + sortby + '\'' +
                ", album=" + album +
                ", photos=" + photos +
                super.toString() +
                '}' + ' ';
    }
}
