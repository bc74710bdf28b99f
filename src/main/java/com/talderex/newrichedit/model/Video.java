/*
 * Holds a video's url, cover, title, summary, type and deleted flag and carries them through an
 * Android Parcel. The getters serve the shared entity interface, and the deleted flag comes
 * straight from the stored field. Equality uses only url and type.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.newrichedit.type.EntityType;

public class Video implements EntityData {
    public String url;
    public String cover;
    public String title;
    public String summary;
    public String type;
    /**
     * Set from the source video or from the parcel byte, and returned by isDeleted.
     */
    public boolean is_deleted;

    public Video() {
    }

    public Video(Video video) {
        this.url = video.url;
        this.cover = video.cover;
        this.title = video.title;
        this.summary = video.summary;
        this.type = video.type;
        // Goes through isDeleted, which returns the same field here, so the copy keeps the
        // source's deleted state.
        this.is_deleted = video.isDeleted();
    }

    public Video(Parcel parcel) {
        this.url = parcel.readString();
        this.cover = parcel.readString();
        this.title = parcel.readString();
        this.summary = parcel.readString();
        this.type = parcel.readString();
        // Only a byte of exactly 1 means deleted; writeToParcel writes 1 or 0, so a round trip
        // keeps the flag.
        this.is_deleted = parcel.readByte() == 1;
    }

    @Override
    public String getCoverUrl() {
        return this.cover;
    }

    @Override
    public String getLinkUrl() {
        return this.url;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSummary() {
        return this.summary;
    }

    @Override
    public boolean isDeleted() {
        return this.is_deleted;
    }

    @Override
    public String getDefaultType() {
        return EntityType.VIDEO.value();
    }

    public String getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.type);
        // Parcel has no boolean writer here, so the flag is stored as one byte, true as 1 and
        // false as 0.
        dest.writeByte((byte) (this.is_deleted ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Video)) return false;
        Video subObject = (Video) obj;
        // Cover, title, summary and the deleted flag are ignored, so a deleted video equals a live
        // one with the same url and type.
        return TextUtils.equals(this.url, subObject.url) && TextUtils.equals(this.type, subObject.type);
    }

    public static Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
