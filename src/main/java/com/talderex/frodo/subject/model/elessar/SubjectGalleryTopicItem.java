/*
 * Pairs an optional gallery topic with an optional article as one gallery entry. Both are
 * parcelled with writeParcelable, topic first, and read back in the same order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

public class SubjectGalleryTopicItem implements Parcelable {

    public GalleryTopic topic;
    public SubjectGalleryArticle article;

    /**
     * Either field can be null after reading, since writeParcelable records a null marker and
     * readParcelable returns null for it.
     */
    protected SubjectGalleryTopicItem(Parcel in) {
        topic = in.readParcelable(GalleryTopic.class.getClassLoader());
        article = in.readParcelable(SubjectGalleryArticle.class.getClassLoader());
    }

    public static final Creator<SubjectGalleryTopicItem> CREATOR = new Creator<SubjectGalleryTopicItem>() {
        @Override
        public SubjectGalleryTopicItem createFromParcel(Parcel in) {
            return new SubjectGalleryTopicItem(in);
        }

        @Override
        public SubjectGalleryTopicItem[] newArray(int size) {
            return new SubjectGalleryTopicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Topic before article must match the reads in the Parcel constructor.
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(article, flags);
    }
}
