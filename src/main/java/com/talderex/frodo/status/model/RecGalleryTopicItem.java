/*
 * Parcelable pairing of a recommended gallery topic with its reason text, mapped from
 * gallery_topic and rec_reason.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.google.gson.annotations.SerializedName;

public class RecGalleryTopicItem implements Parcelable {

    @SerializedName("gallery_topic")
    public StatusGalleryTopic galleryTopic;
    @SerializedName("rec_reason")
    public String reason;

    protected RecGalleryTopicItem(Parcel in) {
        // The topic is read with its own class loader so the nested Parcelable can be created; the
        // reason string follows it.
        galleryTopic = in.readParcelable(StatusGalleryTopic.class.getClassLoader());
        reason = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, topic then reason, must match the read order in the Parcel constructor, or
        // each field would be read from the other's position.
        dest.writeParcelable(galleryTopic, flags);
        dest.writeString(reason);
    }

    public static final Creator<RecGalleryTopicItem> CREATOR = new Creator<RecGalleryTopicItem>() {
        @Override
        public RecGalleryTopicItem createFromParcel(Parcel in) {
            return new RecGalleryTopicItem(in);
        }

        @Override
        public RecGalleryTopicItem[] newArray(int size) {
            return new RecGalleryTopicItem[size];
        }
    };

}
