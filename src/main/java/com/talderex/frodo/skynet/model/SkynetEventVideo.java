/*
 * Extends SkynetVideo with a list of photo strings and the index of the playlist the video came
 * from, and parcels the base fields first, then the photos.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.Movie;

import java.util.ArrayList;
import java.util.List;

public class SkynetEventVideo extends SkynetVideo {

    public List<String> photos = new ArrayList<>();

    /**
     * Set by SkynetActiveStore when a page is stored, and -1 while unassigned. It is not written
     * to the parcel, so a restored copy is back at -1.
     */
    public int orderId = -1;

    protected SkynetEventVideo(Parcel in) {
        super(in);
        photos = in.createStringArrayList();
    }

    public SkynetEventVideo(Movie movie) {
        super(movie);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SkynetEventVideo> CREATOR = new Parcelable.Creator<SkynetEventVideo>() {

        @Override
        public SkynetEventVideo createFromParcel(Parcel in) {
            return new SkynetEventVideo(in);
        }

        @Override
        public SkynetEventVideo[] newArray(int size) {
            return new SkynetEventVideo[size];
        }
    };

}
