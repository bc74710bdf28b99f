/*
 * Extends BaseFeedableItem with a note's comment, like, share, reaction and photo data, read from
 * JSON and parcelled after the base class's own fields. writeToParcel calls super first and the
 * Parcel constructor calls super(in) first, so the base fields sit at the start of the Parcel.
 * This class's fields follow in one fixed order that both methods share.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicNote extends BaseFeedableItem {
    @SerializedName(value = "allow_comment")
    public boolean allowComment;
    @SerializedName(value = "comments_count")
    public int commentsCount;
    public User author;
    @SerializedName(value = "create_time")
    public String createdAt;
    public boolean liked;
    @SerializedName(value = "likers_count")
    public int likersCount;

    @SerializedName(value = "reshares_count")
    public int resharesCount;
    @SerializedName(value = "reactions_count")
    public int reactionsCount;
    @SerializedName(value = "reaction_type")
    public int reactionType;

    @SerializedName(value = "timeline_share_count")
    public int shareCount;
    public List<TopicPhoto> photos;

    public TopicNote() {

    }

    protected TopicNote(Parcel in) {
        super(in);
        // Booleans travel as bytes, and only a byte equal to 1 reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        allowComment = in.readByte() == 1;
        commentsCount = in.readInt();
        author = in.readParcelable(User.class.getClassLoader());
        createdAt = in.readString();
        liked = in.readByte() == 1;
        likersCount = in.readInt();
        // shareCount is read before resharesCount, reactionsCount and reactionType, the same order
        // writeToParcel uses, which differs from the declaration order.
        shareCount = in.readInt();
        resharesCount = in.readInt();
        reactionsCount = in.readInt();
        reactionType = in.readInt();
        // readTypedList fills a list it is given, so a fresh list is made first. If photos was
        // null when written, this yields an empty list rather than null.
        photos = new ArrayList<>();
        in.readTypedList(photos, TopicPhoto.CREATOR);
    }

    public static Parcelable.Creator<TopicNote> CREATOR = new Parcelable.Creator<TopicNote>() {

        public TopicNote createFromParcel(Parcel source) {
            return new TopicNote(source);
        }

        public TopicNote[] newArray(int size) {
            return new TopicNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (allowComment ? 1 : 0));
        dest.writeInt(commentsCount);
        dest.writeParcelable(author, flags);
        dest.writeString(createdAt);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likersCount);
        dest.writeInt(shareCount);
        dest.writeInt(resharesCount);
        dest.writeInt(reactionsCount);
        dest.writeInt(reactionType);
        dest.writeTypedList(photos);
    }

    @Override
    public String toString() {
        // The base class text is included, while resharesCount, reactionsCount, reactionType and
        // photos are left out.
        return "TopicNote{" +
                super.toString() +
                "allowComment=" + allowComment +
                ", commentsCount=" + commentsCount +
                ", author=" + author +
                ", createdAt='" + createdAt + '\'' +
                ", liked=" + liked +
                ", likersCount=" + likersCount +
                ", shareCount=" + shareCount +
                '}';
    }
}
