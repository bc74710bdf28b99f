/*
 * Parcels a feed row and its nested Content. Each constructor that takes a Parcel reads fields in
 * exactly the order writeToParcel writes them, and for the row this comes after the base class's
 * own fields; each CREATOR rebuilds an instance through that constructor. SerializedName maps the
 * JSON keys create_time, ad_info and video_info, and the other fields keep their Java names.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed row: the shared feed fields plus its uid, owner, time and content (a subject, photos or
 * a video), an ad when the row is one, and the row's read and video state (not sent by the API).
 */
public class TimelineItem extends BaseFeedableItem implements Parcelable {

    public String uid;

    public User owner;

    @SerializedName("create_time")
    public String createTime;

    public String comment;

    public Content content;

    @SerializedName("ad_info")
    public FeedAd adInfo;

    public boolean isRead;

    public boolean shortVideoPlayed;

    public long videoProgress;

    /**
     * What the row shows: a subject, photos or a video.
     */
    public static class Content implements Parcelable {
        public LegacySubject subject;
        /**
         * Starts empty, so JSON without a photos key leaves an empty list; after a Parcel round
         * trip it holds whatever createTypedArrayList reads, which is null if null was written.
         */
        public List<Photo> photos = new ArrayList<>();
        @SerializedName("video_info")
        public VideoInfo videoInfo;

        public Content() {
        }

        /**
         * Reads subject, photos and videoInfo in the order writeToParcel writes them; changing one
         * order without the other shifts every later field.
         */
        protected Content(Parcel in) {
            subject = in.readParcelable(LegacySubject.class.getClassLoader());
            photos = in.createTypedArrayList(Photo.CREATOR);
            videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(subject, flags);
            dest.writeTypedList(photos);
            dest.writeParcelable(videoInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }

    public TimelineItem() {
    }

    /**
     * super(in) comes first because writeToParcel writes the base class's fields before this
     * class's own.
     */
    protected TimelineItem(Parcel in) {
        super(in);
        uid = in.readString();
        owner = in.readParcelable(User.class.getClassLoader());
        createTime = in.readString();
        comment = in.readString();
        // writeParcelable records the class name with the value, so reading it back needs a class
        // loader that can find that class.
        content = in.readParcelable(Content.class.getClassLoader());
        adInfo = in.readParcelable(FeedAd.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isRead = in.readByte() != 0;
        shortVideoPlayed = in.readByte() != 0;
        videoProgress = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeParcelable(owner, flags);
        dest.writeString(createTime);
        dest.writeString(comment);
        dest.writeParcelable(content, flags);
        dest.writeParcelable(adInfo, flags);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (shortVideoPlayed ? 1 : 0));
        dest.writeLong(videoProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimelineItem> CREATOR = new Parcelable.Creator<TimelineItem>() {
        @Override
        public TimelineItem createFromParcel(Parcel in) {
            return new TimelineItem(in);
        }

        @Override
        public TimelineItem[] newArray(int size) {
            return new TimelineItem[size];
        }
    };
}
