/*
 * One reply that Gson parses and that is passed as a Parcelable, with its fields written and read
 * back in the same order after the parent's state. Nested objects go through writeParcelable, so a
 * quoted reply carries its own quoted reply in turn, as deep as the chain goes.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reply in a group topic, with the reply it quotes.
 */
public class Comment extends JData {
    @Expose
    public String id;
    @Expose
    public String text;
    @Expose
    public String created;
    @Expose
    public int position;
    /**
     * Resolves to the User class of this package, not the one in the parent model package.
     */
    @Expose
    public User author;
    @Expose
    @SerializedName("ref_comment")
    public Comment refComment;

    public Comment() {
    }

    public Comment(Parcel in) {
        super(in);
        id = in.readString();
        text = in.readString();
        created = in.readString();
        position = in.readInt();
        author = in.readParcelable(User.class.getClassLoader());
        // Comment's own class loader lets the nested quoted reply be recreated through its
        // CREATOR.
        refComment = in.readParcelable(Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(created);
        dest.writeInt(position);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(refComment, flags);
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
