/*
 * Wraps a list of albums plus a User on top of JList's data, and copies it across an Android
 * Parcel. The writer sends the superclass data, then albums, then user, and the Parcel constructor
 * reads them back in that order.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AlbumList extends JList implements Parcelable {

    @Expose
    public List<Album> albums;
    @Expose
    public User user;

    public AlbumList() {

    }

    public AlbumList(Parcel in) {
        super(in);
        // A fresh list is allocated before reading because readList appends into the list it is
        // given, so an albums list that was null when written comes back empty rather than null.
        this.albums = new ArrayList<>();
        in.readList(albums, Album.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(albums);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<AlbumList> CREATOR = new Creator<AlbumList>() {
        @Override
        public AlbumList createFromParcel(Parcel source) {
            return new AlbumList(source);
        }

        @Override
        public AlbumList[] newArray(int size) {
            return new AlbumList[size];
        }
    };

    @Override
    public String toString() {
        return "AlbumList{" +
                "user=" + user +
                ", albums=" + albums +
                super.toString() +
                '}' + ' ';
    }
}
