/*
 * Fixes GalleryTopicItem's target to a TopicStatus and gives the class its own Parcelable CREATOR.
 * The adapter picks this class when target.type is "status" in any letter case. The serializer
 * also uses it as the cast for any item that is not a note.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;

public class GalleryTopicStatus extends GalleryTopicItem<TopicStatus>  {

    public GalleryTopicStatus() {
    }

    public GalleryTopicStatus(Parcel in) {

    }

    public static Creator<GalleryTopicStatus> CREATOR = new Creator<GalleryTopicStatus>() {
        @Override
        public GalleryTopicStatus createFromParcel(Parcel source) {
            return new GalleryTopicStatus(source);
        }

        @Override
        public GalleryTopicStatus[] newArray(int size) {
            return new GalleryTopicStatus[size];
        }
    };
}
