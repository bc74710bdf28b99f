/*
 * Holds a topic's subject card (id, uri, title, type, cover url and a nested rating) and moves it
 * through a Parcel. Gson fills coverUrl from the JSON key cover_url; the other fields bind by
 * their own names. writeToParcel writes the five strings and then the rating, and the Parcel
 * constructor reads them back in that same order.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Group;

import com.google.gson.annotations.SerializedName;

/**
 * The subject card of a gallery topic (shown with its rating in the toolbar).
 */
public class TopicCard implements Parcelable {

    public static final Creator<TopicCard> CREATOR = new Creator<TopicCard>() {
        @Override
        public TopicCard createFromParcel(Parcel in) {
            return new TopicCard(in);
        }

        @Override
        public TopicCard[] newArray(int size) {
            return new TopicCard[size];
        }
    };

    public String id;
    public String uri;
    public String title;
    public String type;
    @SerializedName("cover_url")
    public String coverUrl;
    public Group.SubjectCardRatingWrapper rating;

    public TopicCard() {
    }

    protected TopicCard(Parcel in) {
        id = in.readString();
        uri = in.readString();
        title = in.readString();
        type = in.readString();
        coverUrl = in.readString();
        // The rating is a nested Parcelable, so it is read with its own class's loader and must
        // stay last to match writeToParcel; a null rating comes back as null.
        rating = in.readParcelable(Group.SubjectCardRatingWrapper.class.getClassLoader());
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
        dest.writeString(coverUrl);
        dest.writeParcelable(rating, flags);
    }
}
