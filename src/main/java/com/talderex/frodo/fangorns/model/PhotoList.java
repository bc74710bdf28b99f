/*
 * Holds one page of photos with its paging numbers start, count and total, and carries them
 * through a Parcel as three ints followed by the list.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoList implements Parcelable {

    public int start;
    public int count;
    public int total;

    /**
     * Initialised here so that the Parcel constructor, through this(), has a list for readList to
     * fill.
     */
    public ArrayList<Photo> photos = new ArrayList<Photo>();

    public PhotoList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        // writeList stores each element together with its class, so readList needs Photo's class
        // loader to rebuild them. This write order is the read order in the Parcel constructor.
        dest.writeList(this.photos);
    }

    public PhotoList(Parcel in) {
        this();
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        in.readList(this.photos, Photo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhotoList> CREATOR = new Parcelable.Creator<PhotoList>() {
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
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", photos=" + photos +
                '}';
    }
}
