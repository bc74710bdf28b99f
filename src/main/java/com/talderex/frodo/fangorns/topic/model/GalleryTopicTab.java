package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a gallery topic: its name, and the sort type or topic tag id that its items are fetched with.
 */
public class GalleryTopicTab implements Parcelable {

    public static final Creator<GalleryTopicTab> CREATOR = new Creator<GalleryTopicTab>() {
        @Override
        public GalleryTopicTab createFromParcel(Parcel in) {
            return new GalleryTopicTab(in);
        }

        @Override
        public GalleryTopicTab[] newArray(int size) {
            return new GalleryTopicTab[size];
        }
    };

    public String id;
    public String name;
    public String type;

    public GalleryTopicTab() {
    }

    protected GalleryTopicTab(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }
}
