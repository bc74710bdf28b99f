/*
 * Fixes GalleryTopicItem's target to a TopicReview and gives the class its own Parcelable CREATOR.
 * The adapter picks this class only when target.type is exactly "review".
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;

public class GalleryTopicReview extends GalleryTopicItem<TopicReview> {

    public static Creator<GalleryTopicReview> CREATOR = new Creator<GalleryTopicReview>() {
        @Override
        public GalleryTopicReview createFromParcel(Parcel source) {
            return new GalleryTopicReview(source);
        }

        @Override
        public GalleryTopicReview[] newArray(int size) {
            return new GalleryTopicReview[size];
        }
    };

    public GalleryTopicReview(Parcel in) {

    }
}
