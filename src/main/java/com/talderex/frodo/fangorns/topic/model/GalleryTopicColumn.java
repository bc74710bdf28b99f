/*
 * Holds a column id and name, and copies both strings through a Parcel in that order. The Parcel
 * constructor is private, so CREATOR is the only way to rebuild a column from a Parcel.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryTopicColumn implements Parcelable {

    public String id;
    public String name;

    public GalleryTopicColumn() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads id first and then name, so this write order must not change.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    private GalleryTopicColumn(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<GalleryTopicColumn> CREATOR = new Creator<GalleryTopicColumn>() {
        @Override
        public GalleryTopicColumn createFromParcel(Parcel source) {
            return new GalleryTopicColumn(source);
        }

        @Override
        public GalleryTopicColumn[] newArray(int size) {
            return new GalleryTopicColumn[size];
        }
    };
}
