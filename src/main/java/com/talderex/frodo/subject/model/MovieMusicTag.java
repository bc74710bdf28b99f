/*
 * Holds a tag made of a type, an editable flag and a list of string data values, matching the JSON
 * shape in the class comment, and carries it through an Android Parcel.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *   "music_tag": {
 *     "type": "movie-music",
 *     "editable": "false",
 *     "data": [
 *       "31737",
 *       "242813",
 *       "21931360"
 *     ]
 *   }
 */
public class MovieMusicTag implements Parcelable{

    public String type;
    public boolean editable;
    public ArrayList<String> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // The boolean travels as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.data);
    }

    public MovieMusicTag() {
    }

    protected MovieMusicTag(Parcel in) {
        this.type = in.readString();
        this.editable = in.readByte() != 0;
        // The field has no initializer, so the data list is rebuilt from the parcel rather than
        // filled in place.
        this.data = in.createStringArrayList();
    }

    public static Creator<MovieMusicTag> CREATOR = new Creator<MovieMusicTag>() {
        @Override
        public MovieMusicTag createFromParcel(Parcel source) {
            return new MovieMusicTag(source);
        }

        @Override
        public MovieMusicTag[] newArray(int size) {
            return new MovieMusicTag[size];
        }
    };
}
