/*
 * A status comment with its text, creation time as a string, and author, filled by Gson and
 * parcelled after the JData part in a fixed field order.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a status.
 */
public class Comment extends JData {
    @Expose
    public String id;
    @Expose
    public String text;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    public User user;

    public Comment() {
    }

    /**
     * Reads id, text and createdAt as strings, then the nested User, matching writeToParcel's
     * order.
     */
    public Comment(Parcel in) {
        super(in);
        id = in.readString();
        text = in.readString();
        createdAt = in.readString();
        // A comment without a user is written as a null marker and read back as null.
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(createdAt);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
