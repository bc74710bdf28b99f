/*
 * Pairs an id with a list of tag strings, filled by Gson and passed between components as a
 * Parcelable. The Parcel constructor reads the JData part, then the tag list, then the id, which
 * is the order writeToParcel writes them.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MovieTags extends JData implements Parcelable {

    @Expose
    public List<String> tags;
    @Expose
    public String id;


    public MovieTags() {
    }

    public MovieTags(Parcel in) {
        super(in);

        // The list must exist before readList, because readList adds items into a list it is
        // given; a null list written by writeList comes back as an empty list.
        this.tags = new ArrayList<String>();
        in.readList(this.tags, String.class.getClassLoader());
        this.id = in.readString();
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list goes before the id, so the constructor must read the list first.
        dest.writeList(tags);
        dest.writeString(id);
    }

    @Override
    public String toString() {
        return "MovieTags{" +
                "id='" + id + '\'' +
                ", tags=" + tags +
                '}';
    }

    public static final Parcelable.Creator<MovieTags> CREATOR
            = new Parcelable.Creator<MovieTags>() {
        public MovieTags createFromParcel(Parcel in) {
            return new MovieTags(in);
        }

        public MovieTags[] newArray(int size) {
            return new MovieTags[size];
        }
    };
}
