/*
 * Holds one page of comments on a topic, together with a separate list of popular comments. Gson
 * fills it from JSON, and it travels as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same six values in the same order, and both must change together.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupTopicComments extends CommentList<RefAtComment> implements Parcelable {

    @SerializedName("popular_comments")
    public ArrayList<RefAtComment> popularComments;

    @Override
    public String toString() {
        return "GroupTopicComments{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", popularComments=" + popularComments +
                ", comments=" + comments +
                '}';
    }

    /**
     * Gson uses this constructor, so popularComments is an empty list rather than null when the
     * popular_comments key is missing.
     */
    public GroupTopicComments() {
        popularComments = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is popular comments, start, count, total, comments and then the unfriendly flag as
     * a 0 or 1 byte. The Parcel constructor reads them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(popularComments);
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        dest.writeTypedList(comments);
        dest.writeByte(hasUnfriendlyComments ? (byte) 1 : (byte) 0);
    }

    /**
     * createTypedArrayList builds new lists, so both comment lists come entirely from the parcel.
     * This constructor does not call the no-arg constructor.
     */
    protected GroupTopicComments(Parcel in) {
        this.popularComments = in.createTypedArrayList(RefAtComment.CREATOR);
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        this.comments = in.createTypedArrayList(RefAtComment.CREATOR);
        this.hasUnfriendlyComments = in.readByte() != 0;
    }

    public static final Creator<GroupTopicComments> CREATOR = new Creator<GroupTopicComments>() {
        @Override
        public GroupTopicComments createFromParcel(Parcel source) {
            return new GroupTopicComments(source);
        }

        @Override
        public GroupTopicComments[] newArray(int size) {
            return new GroupTopicComments[size];
        }
    };
}
