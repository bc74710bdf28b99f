/*
 * Describes the subject a forum belongs to, including its cover image and episode progress. The
 * episode display rules are derived from lastEpisodeNumber and episodesCount, and the Parcel reads
 * and writes follow the same field order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.Image;
import com.google.gson.annotations.SerializedName;

public class ForumSubject implements Parcelable {
    public String id;
    public String type;
    public String subtype;
    @SerializedName("subtype_cn")
    public String subtypeCn;
    public String uri;
    public String title;
    @SerializedName("pic")
    public Image picture;
    @SerializedName("is_square_cover")
    public boolean squareCover;
    @SerializedName("last_episode_number")
    public int lastEpisodeNumber;
    @SerializedName("episodes_count")
    public int episodesCount;

    protected ForumSubject(Parcel in) {
        id = in.readString();
        type = in.readString();
        subtype = in.readString();
        subtypeCn = in.readString();
        uri = in.readString();
        title = in.readString();
        picture = in.readParcelable(Image.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        squareCover = in.readByte() != 0;
        lastEpisodeNumber = in.readInt();
        episodesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(subtype);
        dest.writeString(subtypeCn);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeParcelable(picture, flags);
        dest.writeByte((byte) (squareCover ? 1 : 0));
        dest.writeInt(lastEpisodeNumber);
        dest.writeInt(episodesCount);
    }

    /**
     * Compares type with "event" exactly, so a null type or one in different case is not an event.
     */
    public boolean isEvent() {
        return TextUtils.equals(type, "event");
    }

    /**
     * True only when some episodes are out but not all. Last 5 of 12 gives true, while 0 of 12, 12
     * of 12, or any value with episodesCount 0 gives false.
     */
    public boolean isShowEpisodeUpdateInfo() {
        return lastEpisodeNumber > 0 && lastEpisodeNumber < episodesCount;
    }

    /**
     * Uses the same test as isShowEpisodeUpdateInfo and returns 0 whenever that test fails, so 5
     * of 12 returns 5 and 12 of 12 returns 0.
     */
    public int getLastEpisode() {
        return lastEpisodeNumber > 0 && lastEpisodeNumber < episodesCount? lastEpisodeNumber : 0;
    }

    public boolean hasEpisodes() {
        return episodesCount > 0;
    }

    public static final Creator<ForumSubject> CREATOR = new Creator<ForumSubject>() {
        @Override
        public ForumSubject createFromParcel(Parcel in) {
            return new ForumSubject(in);
        }

        @Override
        public ForumSubject[] newArray(int size) {
            return new ForumSubject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ForumSubject{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", subtypeCn='" + subtypeCn + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                ", picture=" + picture +
                ", squareCover=" + squareCover +
                '}';
    }
}
