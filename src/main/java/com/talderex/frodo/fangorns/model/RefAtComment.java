/*
 * Extends Comment with a quoted comment, at-mention entities, vote state, nested replies and
 * display fields, mapped from JSON by Gson. The copy constructor duplicates an instance field by
 * field. writeToParcel and the Parcel constructor append the quoted comment, entities, vote count,
 * flags, replies and reply total after the fields Comment writes, in one fixed order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RefAtComment extends Comment {

    @SerializedName("ref_comment")
    public Comment refComment;

    public ArrayList<CommentAtEntity> entities;

    @SerializedName("vote_count")
    public int  voteCount;

    @SerializedName("is_voted")
    public boolean isVoted;

    @SerializedName("has_ref")
    public boolean hasRef;

    public int position;

    public String deleteReason;

    public boolean banUser = false;

    public int type;

    public List<RefAtComment> replies;

    @SerializedName("total_replies")
    public int totalReplies;

    /**
     * entities starts as an empty list so callers can add to it without a null check; replies
     * stays null.
     */
    public RefAtComment() {
        this.entities = new ArrayList<>();
    }

    public RefAtComment(RefAtComment refAtComment) {
        this.id = refAtComment.id;
        this.text = refAtComment.text;
        this.createTime = refAtComment.createTime;
        this.uri = refAtComment.uri;
        this.author = refAtComment.author;
        this.photos = refAtComment.photos;
        this.isDeleted = refAtComment.isDeleted;
        this.parentCid = refAtComment.parentCid;
        this.refComment = refAtComment.refComment;
        // entities and replies get new lists, so adding or removing items on the copy leaves the
        // source lists alone. The elements themselves and the other object fields remain the same
        // references as in the source.
        if (refAtComment.entities != null) {
            this.entities = new ArrayList<>();
            this.entities.addAll(refAtComment.entities);
        }
        this.voteCount = refAtComment.voteCount;
        this.isVoted = refAtComment.isVoted;
        this.hasRef = refAtComment.hasRef;
        this.position = refAtComment.position;
        this.deleteReason = refAtComment.deleteReason;
        this.banUser = refAtComment.banUser;
        this.type = refAtComment.type;
        if (refAtComment.replies != null) {
            this.replies = new ArrayList<>();
            this.replies.addAll(refAtComment.replies);
        }
        this.totalReplies = refAtComment.totalReplies;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first. The Parcel constructor calls super(in) and then reads the
        // fields below in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.refComment, 0);
        dest.writeTypedList(this.entities);
        dest.writeInt(this.voteCount);
        // Booleans are written as int 1 or 0 and read back as true only for 1.
        dest.writeInt(this.isVoted ? 1 : 0);
        dest.writeInt(this.hasRef ? 1 : 0);
        dest.writeTypedList(this.replies);
        dest.writeInt(this.totalReplies);
    }

    protected RefAtComment(Parcel in) {
        super(in);
        this.refComment = in.readParcelable(RefAtComment.class.getClassLoader());
        this.entities = in.createTypedArrayList(CommentAtEntity.CREATOR);
        this.voteCount = in.readInt();
        this.isVoted = in.readInt() == 1;
        this.hasRef = in.readInt() == 1;
        // readTypedList fills a fresh list, so replies is non-null after unparcelling even when
        // the writer had null. entities comes from createTypedArrayList and can come back null.
        this.replies = new ArrayList<>();
        in.readTypedList(this.replies, RefAtComment.CREATOR);
        this.totalReplies = in.readInt();
    }

    public static Parcelable.Creator<RefAtComment> CREATOR = new Parcelable.Creator<RefAtComment>() {

        public RefAtComment createFromParcel(Parcel in) {
            return new RefAtComment(in);
        }

        public RefAtComment[] newArray(int size) {
            return new RefAtComment[size];
        }
    };
}
