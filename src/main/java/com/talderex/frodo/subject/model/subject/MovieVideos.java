/*
 * Wraps a list of short videos together with start, total and count integers and one shared
 * subject, all parcelable as a whole.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MovieVideos implements Parcelable {

    public static final Creator<MovieVideos> CREATOR = new Creator<MovieVideos>() {
        @Override
        public MovieVideos createFromParcel(Parcel source) {
            return new MovieVideos(source);
        }

        @Override
        public MovieVideos[] newArray(int size) {
            return new MovieVideos[size];
        }
    };

    public int start;
    public int total;
    public int count;
    public LegacySubject subject;
    public List<MovieVideo> videos;

    /**
     * Starts with an empty list so callers can add without a null check; the parcel path instead
     * takes whatever list was written.
     */
    public MovieVideos() {
        this.videos = new ArrayList<>();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order start, total, count, subject, videos must match the parcel constructor;
     * writeTypedList lets each MovieVideo write its own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.total);
        dest.writeInt(this.count);
        dest.writeParcelable(this.subject, flags);
        dest.writeTypedList(videos);
    }

    protected MovieVideos(Parcel in) {
        this.start = in.readInt();
        this.total = in.readInt();
        this.count = in.readInt();
        this.subject = in.readParcelable(LegacySubject.class.getClassLoader());
        // Rebuilds each element with MovieVideo.CREATOR; a null list written by the other side
        // comes back as null, not empty.
        this.videos = in.createTypedArrayList(MovieVideo.CREATOR);
    }

    @Override
    public String toString() {
        return "MovieVideos{" +
                "start=" + start +
                ", total=" + total +
                ", count=" + count +
                ", subject=" + subject +
                ", videos=" + videos +
                '}';
    }
}
