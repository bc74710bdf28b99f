/*
 * Status models a broadcast post with its author, attachments, entities and source, plus an
 * optional reshared Status; Gson maps it from JSON and it travels through Android Parcels. For the
 * Parcel, fields are packed by kind: after the base JData part come five strings, four ints, three
 * booleans, the long id, the attachment list and four nested Parcelables. The reshared post is
 * itself a Status written with writeParcelable, so the nesting recurses until a null
 * resharedStatus ends it. Source is a small nested type for where the post came from, and it
 * follows the same base-first pattern.
 */
package com.talderex.model.shuo;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Status数据<br>
 */
public class Status extends JData implements Parcelable {
    @Expose
    public User user;
    @Expose
    public long id; // int64 ID
    @Expose
    @SerializedName("created_at")
    public String createdAt; // string 创建时间
    @Expose
    public String text; // string 广播的正文
    @Expose
    public List<Attachment> attachments;
    @Expose
    public String category; // string 广播的类型
    @Expose
    public Entities entities;
    @Expose
    public String title; // string 标题
    @Expose
    public Source source; // 广播来源
    @Expose
    @SerializedName("like_count")
    public int likeCount; // like的数量
    @Expose
    @SerializedName("comments_count")
    public int commentsCount;//	int	广播的回复数总数
    @Expose
    @SerializedName("is_follow")
    public boolean isFollow; // bool 关注对方
    @Expose
    @SerializedName("has_photo")
    public boolean hasPhoto;
    @Expose
    @SerializedName("reshared_status")
    public Status resharedStatus; // 被转播或回应的广播
    
    @Expose
    public String type;//	string 类型
    @Expose
    @SerializedName("can_reply")
    public int canReply;//	int	是否可回应
    @Expose
    @SerializedName("liked")
    public boolean isLiked;//	bool	是否赞
    @Expose
    @SerializedName("reshared_count")
    public int resharedCount;//	int	广播的转播总数
    

    public Status() {
    }

    /**
     * Parcel layout: the base JData part, then href and title as a two-slot string array. The
     * constructor and writeToParcel must keep that order.
     */
    public static class Source extends JData implements Parcelable {
        @Expose
        public String href;
        @Expose
        public String title;

        public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<Source>() {

            @Override
            public Source createFromParcel(Parcel source) {
                return new Source(source);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };

        public Source() {
        }

        public Source(Parcel parcel) {
            super(parcel);
            // The length of 2 must match the written array: slot 0 is href and slot 1 is title.
            String[] data = new String[2];
            parcel.readStringArray(data);
            href = data[0];
            title = data[1];
        }


        @Override
        public String jsonString() {
            return super.jsonString();
        }

        @Override
        public int describeContents() {
            return super.describeContents();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(new String[]{href, title});
        }

        @Override
        public String toString() {
            return "Source{" +
                    "href='" + href + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }


    public Status(Parcel parcel) {
        super(parcel);

        // Slots: 0 category, 1 text, 2 createdAt, 3 title, 4 type, matching the array built in
        // writeToParcel.
        String[] data = new String[5];
        parcel.readStringArray(data);
        category = data[0];
        text = data[1];
        createdAt = data[2];
        title = data[3];
        type = data[4];

        // The ints come as one array: 0 resharedCount, 1 canReply, 2 likeCount, 3 commentsCount. A
        // length that does not match makes readIntArray throw.
        int[] data2 = new int[4];
        parcel.readIntArray(data2);
        resharedCount = data2[0];
        canReply = data2[1];
        likeCount = data2[2];
        commentsCount = data2[3];

        // Booleans: 0 isLiked, 1 isFollow, 2 hasPhoto.
        boolean[] booleans = new boolean[3];
        parcel.readBooleanArray(booleans);
        isLiked = booleans[0];
        isFollow = booleans[1];
        hasPhoto = booleans[2];

        // id is a 64-bit value, so it is written on its own as a long rather than in the int
        // array.
        id = parcel.readLong();
        attachments = new ArrayList<Attachment>();
        parcel.readList(attachments, Attachment.class.getClassLoader());
        entities = parcel.readParcelable(Entities.class.getClassLoader());
        source = parcel.readParcelable(Source.class.getClassLoader());
        user = parcel.readParcelable(User.class.getClassLoader());
        // This reads a nested Status through CREATOR again. For a reshare of a reshare it recurses
        // one level per hop, and a null ends the chain.
        resharedStatus = parcel.readParcelable(Status.class.getClassLoader());
    }


    /**
     * These overrides only delegate to JData, so the base behaviour applies unchanged.
     */
    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is base, strings, ints, booleans, id, attachments, entities, source, user,
        // resharedStatus. The Parcel constructor reads the same sequence, so any new field must go
        // into both at the same position.
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{category, text, createdAt, title, type});
        dest.writeIntArray(new int[]{resharedCount, canReply, likeCount, commentsCount});
        dest.writeBooleanArray(new boolean[]{isLiked, isFollow, hasPhoto});
        dest.writeLong(id);
        dest.writeList(attachments);
        dest.writeParcelable(entities, flags);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(resharedStatus, flags);
    }


    @Override
    public String toString() {
        return "Status{" +
                "category='" + category + '\'' +
                ", resharedCount=" + resharedCount +
                ", attachments=" + attachments +
                ", entities=" + entities +
                ", text='" + text + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", title='" + title + '\'' +
                ", canReply=" + canReply +
                ", isLiked=" + isLiked +
                ", source=" + source +
                ", likeCount=" + likeCount +
                ", commentsCount=" + commentsCount +
                ", user=" + user +
                ", isFollow=" + isFollow +
                ", hasPhoto=" + hasPhoto +
                ", resharedStatus=" + resharedStatus +
                ", type='" + type + '\'' +
                ", id=" + id +
                '}';
    }

    /**
     * Although it is declared after the instance members, this is the field Android reads by name
     * to rebuild Status objects, including the nested resharedStatus.
     */
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
