/*
 * Wraps a list of MovieBannerAd items and parcels it as a typed list, using MovieBannerAd.CREATOR
 * to rebuild each entry.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MovieBanners implements Parcelable {

    public ArrayList<MovieBannerAd> banner = new ArrayList<>();

    private MovieBanners(Parcel in) {
        // Reads into the list already created by the field initializer instead of replacing it.
        in.readTypedList(banner, MovieBannerAd.CREATOR);
    }

    public static Creator<MovieBanners> CREATOR = new Creator<MovieBanners>() {
        @Override
        public MovieBanners createFromParcel(Parcel source) {
            return new MovieBanners(source);
        }

        @Override
        public MovieBanners[] newArray(int size) {
            return new MovieBanners[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(banner);
    }
}
