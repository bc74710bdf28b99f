package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;

/**
 * Feed item whose target is a review. The adapter selects it only for the exact lowercase type
 * "review".
 */
public class GalleryTopicReview extends GalleryTopicItem<TopicReview> {

    public static Creator<TopicReview> CREATOR = new Creator<TopicReview>() {
        @Override
        public TopicReview createFromParcel(Parcel source) {
            return new TopicReview(source);
        }

        @Override
        public TopicReview[] newArray(int size) {
            return new TopicReview[size];
        }
    };

    public GalleryTopicReview(Parcel in) {

    }
}
