/*
 * Fixes GalleryTopicItem's target to a TopicNote and gives the class its own Parcelable CREATOR.
 * The adapter picks this class when target.type is "note" in any letter case.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;

public class GalleryTopicNote extends GalleryTopicItem<TopicNote> {

    public static Creator<GalleryTopicNote> CREATOR = new Creator<GalleryTopicNote>() {
        @Override
        public GalleryTopicNote createFromParcel(Parcel source) {
            return new GalleryTopicNote(source);
        }

        @Override
        public GalleryTopicNote[] newArray(int size) {
            return new GalleryTopicNote[size];
        }
    };

    public GalleryTopicNote(Parcel in) {
    }
}
