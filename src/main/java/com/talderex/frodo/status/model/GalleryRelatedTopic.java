/*
 * Parcelable list of gallery topics, written and read as a single typed list so the wrapper can be
 * passed between Android components.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;

import java.util.ArrayList;

public class GalleryRelatedTopic implements Parcelable {
    public ArrayList<StatusGalleryTopic> topics = new ArrayList<>();

    public GalleryRelatedTopic() {
        topics = new ArrayList<>();
    }


    /**
     * Rebuilds the list with StatusGalleryTopic.CREATOR; a list written as null comes back null
     * rather than empty.
     */
    protected GalleryRelatedTopic(Parcel in) {
        topics = in.createTypedArrayList(StatusGalleryTopic.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write must match the single read in the Parcel constructor.
        dest.writeTypedList(topics);
    }

    public static final Creator<GalleryRelatedTopic> CREATOR = new Creator<GalleryRelatedTopic>() {
        @Override
        public GalleryRelatedTopic createFromParcel(Parcel in) {
            return new GalleryRelatedTopic(in);
        }

        @Override
        public GalleryRelatedTopic[] newArray(int size) {
            return new GalleryRelatedTopic[size];
        }
    };
}
