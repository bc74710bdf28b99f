/*
 * Holds one lyric (id, title, text and full title) that is filled from JSON by Gson and passed
 * between Android components as a Parcelable. All four fields are strings, written and read back
 * in the same order.
 */
package com.talderex.recorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioLyric implements Parcelable {
    public String id;
    public String title;
    public String content;
    /**
     * Gson fills this from the JSON key full_title.
     */
    @SerializedName("full_title")
    public String fullTitle;

    @Override
    public int describeContents() {
        return 0;
    }

     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.fullTitle);
    }

    public AudioLyric() {
    }

    /**
     * The reads mirror writeToParcel one for one, and an absent string comes back as null.
     */
    protected AudioLyric(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.fullTitle = in.readString();
    }

    public static final Creator<AudioLyric> CREATOR = new Creator<AudioLyric>() {
        @Override
        public AudioLyric createFromParcel(Parcel source) {
            return new AudioLyric(source);
        }

        @Override
        public AudioLyric[] newArray(int size) {
            return new AudioLyric[size];
        }
    };

    @Override
    public String toString() {
        return "AudioLyric{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", fullTitle='" + fullTitle + '\'' +
                '}';
    }
}
