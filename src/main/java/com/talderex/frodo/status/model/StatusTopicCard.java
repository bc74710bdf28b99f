/*
 * Parcelable topic card with id, title, links, cover and subtitle, an optional tail icon and ad
 * info, and a topic icon, with JSON keys mapped through SerializedName. The parcel holds five
 * strings, then the two nested Parcelables, then topicIcon; exposed is not written.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusTopicCard implements Parcelable {
    public String id;
    public String title;
    public String uri;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "card_subtitle")
    public String cardSubtitle;
    @SerializedName(value = "tail_icon")
    public TopicTail tailIcon;
    public boolean exposed;
    @SerializedName(value = "ad_info")
    public StatusTopicCardAdInfo adInfo;
    @SerializedName(value = "topic_icon")
    public String topicIcon;


    /**
     * tailIcon and adInfo are read with their own class loaders; a null written by writeParcelable
     * reads back as null, so a card without ad info survives the round trip.
     */
    protected StatusTopicCard(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
        coverUrl = in.readString();
        cardSubtitle = in.readString();
        tailIcon = in.readParcelable(TopicTail.class.getClassLoader());
        adInfo = in.readParcelable(StatusTopicCardAdInfo.class.getClassLoader());
        topicIcon = in.readString();
    }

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
        // Keep this order in step with the constructor; inserting a field anywhere shifts every
        // later read.
        dest.writeParcelable(tailIcon, flags);
        dest.writeParcelable(adInfo, flags);
        dest.writeString(topicIcon);
    }

    public static final Creator<StatusTopicCard> CREATOR = new Creator<StatusTopicCard>() {
        @Override
        public StatusTopicCard createFromParcel(Parcel in) {
            return new StatusTopicCard(in);
        }

        @Override
        public StatusTopicCard[] newArray(int size) {
            return new StatusTopicCard[size];
        }
    };
}
