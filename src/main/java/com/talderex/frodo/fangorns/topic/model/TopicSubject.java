/*
 * Holds the subject a topic is about (four strings plus an Image picture) and moves it through a
 * Parcel. writeToParcel writes the strings and then the picture, and CREATOR rebuilds the object
 * by reading them back in the same order.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Image;

/**
 * The subject a gallery topic or review is about.
 */
public class TopicSubject implements Parcelable {

    public static Creator<TopicSubject> CREATOR = new Creator<TopicSubject>() {
        @Override
        public TopicSubject createFromParcel(Parcel in) {
            return new TopicSubject(in);
        }

        @Override
        public TopicSubject[] newArray(int size) {
            return new TopicSubject[size];
        }
    };

    public String id;
    public String uri;
    public String title;
    public String type;
    public Image picture;

    public TopicSubject() {
    }

    protected TopicSubject(Parcel in) {
        id = in.readString();
        uri = in.readString();
        title = in.readString();
        type = in.readString();
        // picture is a nested Parcelable, so it is read with Image's class loader, and it must
        // stay the last read to line up with writeToParcel.
        picture = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeParcelable(picture, flags);
    }
}
