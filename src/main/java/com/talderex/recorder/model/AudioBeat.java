/*
 * Holds one beat record (id, title, text, icon address and nested audio metadata) that Gson fills
 * from JSON and that Android passes between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the five fields in the same order, and the platform rebuilds
 * instances through CREATOR.
 */
package com.talderex.recorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioBeat implements Parcelable {
    public String id;
    public String title;
    public String content;
    /**
     * Gson maps the JSON key icon_url onto this field, while the other fields use their own names
     * as keys.
     */
    @SerializedName("icon_url")
    public String iconUrl;
    public AudioInfo media;

    @Override
    public int describeContents() {
        return 0;
    }

     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.iconUrl);
        // The nested AudioInfo is written through its own writeToParcel, so the reader needs
        // AudioInfo's class loader to find its CREATOR.
        dest.writeParcelable(this.media, flags);
    }

    public AudioBeat() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    protected AudioBeat(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.iconUrl = in.readString();
        this.media = in.readParcelable(AudioInfo.class.getClassLoader());
    }

    public static final Creator<AudioBeat> CREATOR = new Creator<AudioBeat>() {
        @Override
        public AudioBeat createFromParcel(Parcel source) {
            return new AudioBeat(source);
        }

        @Override
        public AudioBeat[] newArray(int size) {
            return new AudioBeat[size];
        }
    };

    @Override
    public String toString() {
        return "AudioBeat{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", media=" + media +
                '}';
    }
}
