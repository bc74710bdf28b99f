/*
 * Pairs an id with a GalleryTopic and carries both through a Parcel, id first and topic second, in
 * the same order on read and write. The no-argument constructor leaves both fields null for code
 * that fills them directly.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleNote implements Parcelable {
    public String id;
    public GalleryTopic topic;

    public static Creator<SimpleNote> CREATOR = new Creator<SimpleNote>() {
        @Override
        public SimpleNote createFromParcel(Parcel source) {
            return new SimpleNote(source);
        }

        @Override
        public SimpleNote[] newArray(int size) {
            return new SimpleNote[size];
        }
    };

    public SimpleNote() {

    }

    public SimpleNote(Parcel source) {
        id = source.readString();
        // readParcelable returns null when null was written, so topic may be null after a round
        // trip.
        topic = source.readParcelable(GalleryTopic.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(topic, flags);
    }
}
