/*
 * Holds one page of topic results: three int counters and two lists of GalleryTopic, named items
 * and topics. It copies the ints first and then both lists through a Parcel, rebuilding each topic
 * with GalleryTopic.CREATOR. A list written as null is read back as null, not empty.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GalleryTopics implements Parcelable {
    public List<GalleryTopic> items = new ArrayList<>();
    public List<GalleryTopic> topics = new ArrayList<>();
    public int count;
    public int total;
    public int start;

    public GalleryTopics() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        dest.writeInt(this.start);
        // The two lists are written in the order items, then topics. The Parcel constructor reads
        // them in the same order, so swapping one side mixes the two lists up.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.topics);
    }

    public GalleryTopics(Parcel in) {
        this.count = in.readInt();
        this.total = in.readInt();
        this.start = in.readInt();
        this.items = in.createTypedArrayList(GalleryTopic.CREATOR);
        this.topics = in.createTypedArrayList(GalleryTopic.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalleryTopics> CREATOR =
            new Parcelable.Creator<GalleryTopics>() {
        @Override
        public GalleryTopics createFromParcel(Parcel source) {
            return new GalleryTopics(source);
        }

        @Override
        public GalleryTopics[] newArray(int size) {
            return new GalleryTopics[size];
        }
    };
}
