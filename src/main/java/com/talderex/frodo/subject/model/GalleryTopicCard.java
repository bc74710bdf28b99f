/*
 * Holds a gallery topic card's id, title, subtitle and uri, parcelled as four strings.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GalleryTopicCard implements Parcelable {

    public String id;
    public String title;

    @SerializedName("card_subtitle")
    public String cardSubtitle;

    public String uri;

    /**
     * Reads uri before cardSubtitle, unlike the order the fields are declared in. This matches
     * writeToParcel, and the two must change together or the subtitle and uri would swap.
     */
    protected GalleryTopicCard(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
        cardSubtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(cardSubtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryTopicCard> CREATOR = new Creator<GalleryTopicCard>() {
        @Override
        public GalleryTopicCard createFromParcel(Parcel in) {
            return new GalleryTopicCard(in);
        }

        @Override
        public GalleryTopicCard[] newArray(int size) {
            return new GalleryTopicCard[size];
        }
    };
}
