/*
 * Extends Comment with a referenced comment and the vote state of a forum topic comment.
 * writeToParcel writes the base fields first and the constructor calls super(in) first. After
 * that, both handle refComment, voted and vote_count in that order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Comment;
import com.google.gson.annotations.SerializedName;

public class ForumTopicComment extends Comment {

    @SerializedName("ref_comment")
    public ForumTopicComment refComment;

    public boolean voted;

    @SerializedName("vote_count")
    public  int vote_count;

    public ForumTopicComment() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.refComment, 0);
        dest.writeByte(this.voted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vote_count);
    }

    /**
     * refComment is itself a ForumTopicComment, so reading it recurses through this constructor
     * once for each level of reference. A null written by writeParcelable reads back as null.
     */
    private ForumTopicComment(Parcel in) {
        super(in);
        this.refComment = in.readParcelable(ForumTopicComment.class.getClassLoader());
        // Only a byte equal to 1 counts as voted, matching the 1 or 0 that is written.
        this.voted = in.readByte() == 1;
        this.vote_count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumTopicComment> CREATOR = new Creator<ForumTopicComment>() {
        @Override
        public ForumTopicComment createFromParcel(Parcel source) {
            return new ForumTopicComment(source);
        }

        @Override
        public ForumTopicComment[] newArray(int size) {
            return new ForumTopicComment[size];
        }
    };
}
