/*
 * Describes a gallery topic that Gson reads from JSON and that is carried between components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order and types,
 * because the parcel stores values without keys.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talderex.frodo.fangorns.model.User;

/**
 * The gallery topic (hashtag) a status belongs to, with the colours of its label. whiteTopicStyle
 * is set by the views, not read from JSON, and is not parceled.
 */
public class StatusGalleryTopic implements Parcelable {
    public String id;
    public String name;
    public String uri;
    public String url;
    public String introduction;
    @SerializedName("is_subscribed")
    public boolean isSubscribed;
    @SerializedName("subscription_count")
    public int subscripCount;
    @SerializedName("venue_uri")
    public String venueUri;
    public User creator;
    @SerializedName("topic_icon")
    public String topicIcon;
    @SerializedName("label_bg_color")
    public String topicLabelBgColor;
    @SerializedName("label_hashtag_color")
    public String topicLabelHashtagColor;
    @SerializedName("label_text_color")
    public String topicLabelTextColor;
    public transient boolean whiteTopicStyle;

    public StatusGalleryTopic() {
    }

    /**
     * Reads in writeToParcel's order. creator is a nested User restored with its own class's
     * loader, and it comes back null if it was written as null.
     */
    protected StatusGalleryTopic(Parcel in) {
        id = in.readString();
        name = in.readString();
        uri = in.readString();
        url = in.readString();
        introduction = in.readString();
        // isSubscribed travels as a byte, where any nonzero value means true.
        isSubscribed = in.readByte() != 0;
        subscripCount = in.readInt();
        venueUri = in.readString();
        creator = in.readParcelable(User.class.getClassLoader());
        topicIcon = in.readString();
        topicLabelBgColor = in.readString();
        topicLabelHashtagColor = in.readString();
        topicLabelTextColor = in.readString();
    }

    /**
     * Uses the same order as the constructor. whiteTopicStyle is left out, so a rebuilt topic
     * always has it false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(introduction);
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeInt(subscripCount);
        dest.writeString(venueUri);
        dest.writeParcelable(creator, flags);
        dest.writeString(topicIcon);
        dest.writeString(topicLabelBgColor);
        dest.writeString(topicLabelHashtagColor);
        dest.writeString(topicLabelTextColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild topics one at a time or as a typed array.
     */
    public static final Creator<StatusGalleryTopic> CREATOR = new Creator<StatusGalleryTopic>() {
        @Override
        public StatusGalleryTopic createFromParcel(Parcel in) {
            return new StatusGalleryTopic(in);
        }

        @Override
        public StatusGalleryTopic[] newArray(int size) {
            return new StatusGalleryTopic[size];
        }
    };
}
