/*
 * Holds an id and a GalleryTopic, with the same Parcel layout as SimpleNote: id as a string, then
 * the topic as a nested Parcelable.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleReview implements Parcelable {
    public String id;
    public GalleryTopic topic;

    public static Creator<SimpleReview> CREATOR = new Creator<SimpleReview>() {

        public SimpleReview createFromParcel(Parcel source) {
            return new SimpleReview(source);
        }

        public SimpleReview[] newArray(int size) {
            return new SimpleReview[size];
        }
    };

    /**
     * Reads id before topic, the order writeToParcel uses; changing only one side would misread
     * the Parcel.
     */
    public SimpleReview(Parcel source) {
        id = source.readString();
        topic = source.readParcelable(GalleryTopic.class.getClassLoader());
    }

    public SimpleReview() {

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(topic, flags);
    }
}
