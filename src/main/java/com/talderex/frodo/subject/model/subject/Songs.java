/*
 * Wraps a list of songs parsed from JSON. Song is the only type here that implements Parcelable;
 * it writes its four fields and reads them back in the same order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Songs {

    /**
     * Starts empty, so a new instance has a usable list before any songs are added.
     */
    public List<Song> songs = new ArrayList<>();

    public static class Song implements Parcelable {

        @SerializedName("preview_url")
        public String previewUrl;

        @SerializedName("cover_url")
        public String coverUrl;
        public String title;
        public int duration;

        /**
         * Read order must mirror writeToParcel: previewUrl, coverUrl, title, then duration as an
         * int. A mismatch shifts every later value.
         */
        protected Song(Parcel in) {
            previewUrl = in.readString();
            coverUrl = in.readString();
            title = in.readString();
            duration = in.readInt();
        }

        public static final Creator<Song> CREATOR = new Creator<Song>() {
            @Override
            public Song createFromParcel(Parcel in) {
                return new Song(in);
            }

            @Override
            public Song[] newArray(int size) {
                return new Song[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(previewUrl);
            dest.writeString(coverUrl);
            dest.writeString(title);
            dest.writeInt(duration);
        }
    }
}
