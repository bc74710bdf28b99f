/*
 * Describes one uploaded audio item: id, address, duration, size, extension, MIME type and an
 * attached UserAbstract. Gson fills it from JSON, and it travels between Android components as a
 * Parcelable. The Parcel constructor must mirror writeToParcel field by field, and CREATOR is the
 * entry point the platform uses to rebuild it.
 */
package com.talderex.recorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.UserAbstract;

public class AudioInfo implements Parcelable {
    public String id;
    public String url;
    public int duration;
    public int size;
    public String ext;
    public String mime;
    public UserAbstract user;

    @Override
    public int describeContents() {
        return 0;
    }

     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        // Primitive ints are written with writeInt, so a missing JSON value arrives here as 0
        // rather than null.
        dest.writeInt(this.duration);
        dest.writeInt(this.size);
        dest.writeString(this.ext);
        dest.writeString(this.mime);
        // The user is nested as a Parcelable, so reading it back depends on UserAbstract's class
        // loader.
        dest.writeParcelable(this.user, flags);
    }

    public AudioInfo() {
    }

    /**
     * The read order matches writeToParcel exactly: two strings, two ints, two strings, then the
     * nested user.
     */
    protected AudioInfo(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.duration = in.readInt();
        this.size = in.readInt();
        this.ext = in.readString();
        this.mime = in.readString();
        this.user = in.readParcelable(UserAbstract.class.getClassLoader());
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    @Override
    public String toString() {
        return "Media{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", ext='" + ext + '\'' +
                ", mime='" + mime + '\'' +
                ", user=" + user +
                '}';
    }
}
