/*
 * Represents one entry in a topic's item list, such as a status or a note, with owner, text,
 * counts, images and optional video info taken from JSON. The Parcel constructor and writeToParcel
 * process thirteen fields in matching order. checked, screenWidth and viewUnitSize are not
 * parcelled, so after a round trip they return to false, 0 and 0f.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.fangorns.model.Owner;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicItemTemplate implements Parcelable {
    /**
     * These are string values that type can hold; nothing in this class compares type against
     * them.
     */
    public static final String TYPE_STATUS = "status";
    public static final String TYPE_NOTE = "note";
    public String id;
    public String title;
    public String type;
    public Owner owner;
    public String content;
    public String action;
    @SerializedName(value = "create_time")
    public String createTime;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "comments_count")
    public int commentsCount;
    @SerializedName(value = "reactions_count")
    public int reactionsCount;
    @SerializedName(value = "reshares_count")
    public int resharesCount;
    /**
     * images starts empty, but the Parcel constructor replaces it with the result of
     * createTypedArrayList, which is null if a null list was written.
     */
    public ArrayList<SizedImage> images = new ArrayList<>();
    public boolean checked;
    @SerializedName(value = "video_info")
    public VideoInfo videoInfo;
    public int screenWidth;
    public float viewUnitSize;

    protected TopicItemTemplate(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        owner = in.readParcelable(Owner.class.getClassLoader());
        content = in.readString();
        action = in.readString();
        createTime = in.readString();
        coverUrl = in.readString();
        commentsCount = in.readInt();
        reactionsCount = in.readInt();
        resharesCount = in.readInt();
        // The list length is read first, then each SizedImage is rebuilt by its CREATOR; this must
        // stay between resharesCount and videoInfo to match the write order.
        images = in.createTypedArrayList(SizedImage.CREATOR);
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    public static final Creator<TopicItemTemplate> CREATOR = new Creator<TopicItemTemplate>() {
        @Override
        public TopicItemTemplate createFromParcel(Parcel in) {
            return new TopicItemTemplate(in);
        }

        @Override
        public TopicItemTemplate[] newArray(int size) {
            return new TopicItemTemplate[size];
        }
    };

    /**
     * Leaves every field at its default except images, which starts as an empty list.
     */
    public TopicItemTemplate() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeParcelable(owner, flags);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(createTime);
        dest.writeString(coverUrl);
        dest.writeInt(commentsCount);
        dest.writeInt(reactionsCount);
        dest.writeInt(resharesCount);
        dest.writeTypedList(images);
        dest.writeParcelable(videoInfo, flags);
    }
}
