/*
 * Holds one related-topic card, filled from JSON through Gson field names and carried between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * seven fields in the same order, so a change to one must be mirrored in the other or every later
 * field is misread.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class RelatedTopicCard implements Parcelable {
    public String id;
    public String title;
    public String uri;
    /**
     * Gson reads the JSON key cover_url into coverUrl; without the annotation it would look for a
     * key spelled coverUrl.
     */
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "card_subtitle")
    public String cardSubtitle;
    public String subheading;
    public User creator;

    protected RelatedTopicCard(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
        coverUrl = in.readString();
        cardSubtitle = in.readString();
        subheading = in.readString();
        // creator is read last, matching the final writeParcelable call, and User's class loader
        // is passed so the nested object can be rebuilt; a null creator written out comes back as
        // null.
        creator = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<RelatedTopicCard> CREATOR = new Creator<RelatedTopicCard>() {
        @Override
        public RelatedTopicCard createFromParcel(Parcel in) {
            return new RelatedTopicCard(in);
        }

        @Override
        public RelatedTopicCard[] newArray(int size) {
            return new RelatedTopicCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(coverUrl);
        dest.writeString(cardSubtitle);
        dest.writeString(subheading);
        dest.writeParcelable(creator, flags);
    }

    @Override
    public String toString() {
        return "RelatedTopicCard{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", cardSubtitle='" + cardSubtitle + '\'' +
                ", subheading='" + subheading + '\'' +
                ", author=" + creator +
                '}';
    }
}
