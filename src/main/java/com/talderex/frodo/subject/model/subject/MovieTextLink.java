/*
 * A plain parcelable holder of three strings, head, body and url, whose public fields are set
 * directly after the no-argument constructor. CREATOR rebuilds an instance through the private
 * parcel constructor, which reads the strings back in the order writeToParcel writes them.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieTextLink implements Parcelable{

    public static final Creator<MovieTextLink> CREATOR = new Creator<MovieTextLink>() {
        @Override
        public MovieTextLink createFromParcel(Parcel source) {
            return new MovieTextLink(source);
        }

        @Override
        public MovieTextLink[] newArray(int size) {
            return new MovieTextLink[size];
        }
    };

    public String head;
    public String body;
    public String url;

    public MovieTextLink() {
        
    }

    /**
     * Reads head, body and url in exactly the order writeToParcel writes them; reordering either
     * side shifts every value into the wrong field.
     */
    private MovieTextLink(Parcel in){
        this.head = in.readString();
        this.body = in.readString();
        this.url = in.readString();
    }

    @Override
    public String toString() {
        return "MovieTrailer{" +
                "id='" + head + '\'' +
                ", videoUrl='" + body + '\'' +
                ", title='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.head);
        dest.writeString(this.body);
        dest.writeString(this.url);
    }
}
