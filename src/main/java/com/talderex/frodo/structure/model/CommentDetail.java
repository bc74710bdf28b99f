/*
 * Pairs a referenced comment with the target it was posted on, and carries both across Parcels.
 * CommentDetail writes and reads comment and then target; the nested CommentTarget does the same
 * for its own fields.
 */
package com.talderex.frodo.structure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class CommentDetail implements Parcelable {
    public RefAtComment comment;
    public CommentTarget target;

    public static Parcelable.Creator<CommentDetail> CREATOR = new Parcelable.Creator<CommentDetail>() {

        @Override
        public CommentDetail createFromParcel(Parcel in) {
            return new CommentDetail(in);
        }

        @Override
        public CommentDetail[] newArray(int size) {
            return new CommentDetail[size];
        }
    };

    public CommentDetail() {}

    /**
     * Each nested Parcelable is read with its own class's loader so the system can find its
     * CREATOR.
     */
    public CommentDetail(Parcel in) {
        comment = in.readParcelable(RefAtComment.class.getClassLoader());
        target = in.readParcelable(CommentTarget.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(target, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Describes the object a comment belongs to: id, title, uri, type, author, and whether
     * commenting is allowed (JSON key allow_comment).
     */
    public static class CommentTarget implements Parcelable {
        public static Parcelable.Creator<CommentTarget> CREATOR = new Parcelable.Creator<CommentTarget>() {
            @Override
            public CommentTarget createFromParcel(Parcel source) {
                return new CommentTarget(source);
            }

            @Override
            public CommentTarget[] newArray(int size) {
                return new CommentTarget[size];
            }
        };

        public String id;
        public String title;
        public String uri;
        public String type;
        @SerializedName(value = "allow_comment")
        public boolean allowComment;
        public User author;

        public CommentTarget() {}

        /**
         * Reads the four strings in write order, then the author, then the allow flag.
         */
        public CommentTarget(Parcel in) {
            id = in.readString();
            title = in.readString();
            uri = in.readString();
            type = in.readString();
            author = in.readParcelable(User.class.getClassLoader());
            // The flag counts as true only when the stored value equals 1.
            allowComment = in.readByte() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(uri);
            dest.writeString(type);
            dest.writeParcelable(author, flags);
            dest.writeInt(allowComment ? 1 : 0);
        }
    }

}
