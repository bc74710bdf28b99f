/*
 * Holds a linked subject's id, type, url, cover, title, summary and an optional nested Rating, and
 * carries them through an Android Parcel. Its getters expose cover, url, title and summary through
 * the shared entity interface, and it reports the subject entity type. It is never marked deleted.
 * Equality looks only at type and url, so two subjects that point to the same link count as the
 * same subject even when their titles differ.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.newrichedit.type.EntityType;

public class Subject implements EntityData {
    public String id;
    public String type;
    public String url;
    public String cover;
    public String title;
    public String summary;
    public Rating rating;

    public Subject() {

    }

    /**
     * Strings are shared with the source, but the rating is rebuilt as a new Rating, so changing
     * the copy's score leaves the source unchanged. This throws NullPointerException when the
     * source has no rating.
     */
    public Subject(Subject subject) {
        this.id = subject.id;
        this.type = subject.type;
        this.url = subject.url;
        this.cover = subject.cover;
        this.title = subject.title;
        this.summary = subject.summary;
        this.rating = new Rating(subject.rating);
    }

    /**
     * Field order must mirror writeToParcel exactly: id, type, url, cover, title, summary, rating.
     */
    public Subject(Parcel parcel) {
        this.id = parcel.readString();
        this.type = parcel.readString();
        this.url = parcel.readString();
        this.cover = parcel.readString();
        this.title = parcel.readString();
        this.summary = parcel.readString();
        // Rating's class loader lets the nested parcelable be rebuilt; a null rating written by
        // writeToParcel comes back as null here.
        this.rating = parcel.readParcelable(Rating.class.getClassLoader());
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
    public String getDefaultType() {
        return EntityType.SUBJECT.value();
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    public Rating getRating() {
        return this.rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        // writeParcelable records the nested Rating's class before its floats, which is what
        // readParcelable needs to rebuild it.
        dest.writeParcelable(this.rating, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Subject)) return false;
        // id, cover, title, summary and rating are ignored, so subjects with type "SUBJECT" and
        // the same url are equal whatever their titles.
        Subject subObject = (Subject) obj;
        return TextUtils.equals(this.type, subObject.type) && TextUtils.equals(this.url, subObject.url);
    }

    public static Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
