/*
 * Describes a video card, with a title, author, uri, VideoInfo, action and nested StatusCard, and
 * moves it through Android Parcels. The constructor must read the six parceled fields in exactly
 * the order that writeToParcel writes them, and CREATOR calls it to rebuild each card.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class VideoCard implements Parcelable {

    public String title;
    public User author;
    public String uri;
    /**
     * Gson fills this from the JSON key video_info rather than from the field name.
     */
    @SerializedName(value = "video_info")
    public VideoInfo videoInfo;
    public boolean shortVideoPlayed;
    public String action;
    public StatusCard card;
    public boolean isHomeFeed;
    public int screenWidth;
    public int viewUnitSize;

    /**
     * Only title, author, uri, videoInfo, action and card are read. After a parcel round trip,
     * shortVideoPlayed and isHomeFeed come back false, and screenWidth and viewUnitSize come back
     * 0.
     */
    protected VideoCard(Parcel in) {
        title = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        uri = in.readString();
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        action = in.readString();
        card = in.readParcelable(StatusCard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(author, flags);
        dest.writeString(uri);
        dest.writeParcelable(videoInfo, flags);
        dest.writeString(action);
        dest.writeParcelable(card, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCard> CREATOR = new Creator<VideoCard>() {
        @Override
        public VideoCard createFromParcel(Parcel in) {
            return new VideoCard(in);
        }

        @Override
        public VideoCard[] newArray(int size) {
            return new VideoCard[size];
        }
    };
}
