/*
 * Holds one forum topic that Gson fills from JSON by the serialized names, and that can be passed
 * as a Parcelable. The Parcel constructor first lets the superclass read its own fields. It then
 * reads each field in exactly the order writeToParcel writes it, so any added field must go into
 * both at the same position. InnerTag is parcelled the same way as id, then title.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of a subject's forum, as listed in the forum tab.
 */
public class SubjectForumTopic extends BaseFeedableItem {
    public User author;
    public LegacySubject subject;
    public SubjectEpisode episode;
    public List<InnerTag> tags = new ArrayList<>();

    /** Set only on the row that shows related groups; null on a plain topic. */
    @SerializedName("related_groups")
    public List<GroupLite> relatedGroups;

    @SerializedName("publisher_type")
    public int publisherType;

    @SerializedName("comments_count")
    public int commentsCount;

    @SerializedName("is_sticky")
    public boolean isSticky;

    @SerializedName("is_elite")
    public boolean isElite;

    /**
     * The update time stays as the raw string from the JSON.
     */
    @SerializedName("update_time")
    public String updateime;

    /** Set by the app once the user has opened the topic. */
    public boolean read;

    /** A tag shown before a topic's title. */
    public static class InnerTag implements Parcelable {
        public String id;
        public String title;

        public InnerTag() {
        }

        /**
         * Reads in the order writeToParcel writes: id, then title.
         */
        protected InnerTag(Parcel in) {
            id = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InnerTag> CREATOR = new Creator<InnerTag>() {
            @Override
            public InnerTag createFromParcel(Parcel in) {
                return new InnerTag(in);
            }

            @Override
            public InnerTag[] newArray(int size) {
                return new InnerTag[size];
            }
        };
    }

    public SubjectForumTopic() {
    }

    protected SubjectForumTopic(Parcel in) {
        // The superclass's fields are written first, so they must be read first too.
        super(in);
        // A null object written with writeParcelable reads back as null here.
        author = in.readParcelable(User.class.getClassLoader());
        subject = in.readParcelable(LegacySubject.class.getClassLoader());
        episode = in.readParcelable(SubjectEpisode.class.getClassLoader());
        // Fills the list created at field initialisation, rebuilding each tag with
        // InnerTag.CREATOR.
        in.readTypedList(tags, InnerTag.CREATOR);
        // createTypedArrayList gives null when a null list was written, so a plain topic's null
        // relatedGroups stays null after the round trip.
        relatedGroups = in.createTypedArrayList(GroupLite.CREATOR);
        publisherType = in.readInt();
        commentsCount = in.readInt();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        isSticky = in.readByte() != 0;
        isElite = in.readByte() != 0;
        updateime = in.readString();
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(subject, flags);
        dest.writeParcelable(episode, flags);
        dest.writeTypedList(tags);
        dest.writeTypedList(relatedGroups);
        dest.writeInt(publisherType);
        dest.writeInt(commentsCount);
        dest.writeByte((byte) (isSticky ? 1 : 0));
        dest.writeByte((byte) (isElite ? 1 : 0));
        dest.writeString(updateime);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectForumTopic> CREATOR = new Creator<SubjectForumTopic>() {
        @Override
        public SubjectForumTopic createFromParcel(Parcel in) {
            return new SubjectForumTopic(in);
        }

        @Override
        public SubjectForumTopic[] newArray(int size) {
            return new SubjectForumTopic[size];
        }
    };
}
