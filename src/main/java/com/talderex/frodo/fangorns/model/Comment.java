/*
 * Models a comment (text, author, photos, deleted and folded flags, parent comment id) that can
 * travel through an Android Parcel. writeToParcel and the Parcel constructor share one fixed
 * order: four strings, the author as a nested Parcelable, the typed photo list, two flag bytes,
 * then parentCid. Equality rests on id and author alone, with ids compared by the static
 * CharSequence comparer defined here.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Comment implements Parcelable {

    public String id;

    public String text;

    @SerializedName(value="create_time")
    public String createTime;

    public User author;

    public List<SizedPhoto> photos;

    public String uri;

    @SerializedName(value="is_deleted")
    public boolean isDeleted;

    @SerializedName(value="is_folded")
    public boolean isFolded;

    @SerializedName(value="parent_comment_id")
    public String parentCid;

    public Comment() {
    }

    @Override
    public String toString() {
        return "Comment {" + getString() + '}';
    }

    /**
     * Builds the body that toString wraps in braces; it is protected so subclasses can extend the
     * text. Only id, text, createTime and author appear in it.
     */
    protected String getString() {
        return "id=" + id + "\n" +
                ", text=" + text + "\n" +
                ", create_time=" + createTime + "\n" +
                ", author=" + author + "\n";
    }

    /**
     * Two comments match when their ids are equal under the static equals below and their authors
     * are both null or equal under User.equals. Text, photos and flags are ignored.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || !(obj instanceof Comment)) {
            return false;
        } else {
            Comment comment = (Comment) obj;
            return equals(comment.id, this.id)
                    && (comment.author == null ? this.author == null
                            : comment.author.equals(this.author));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.createTime);
        dest.writeString(this.uri);
        // writeParcelable accepts a null author, and the constructor reads it back with User's
        // class loader.
        dest.writeParcelable(this.author, flags);
        dest.writeTypedList(photos);
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFolded ? (byte) 1 : (byte) 0);
        dest.writeString(this.parentCid);
    }

    protected Comment(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.createTime = in.readString();
        this.uri = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        // A fresh list is created before readTypedList fills it, so photos is a list object after
        // unparcelling, never null.
        this.photos = new ArrayList<>();
        in.readTypedList(this.photos, SizedPhoto.CREATOR);
        // Flags travel as bytes 1 and 0 and are decoded by comparing with 1.
        this.isDeleted = in.readByte() == 1;
        this.isFolded = in.readByte() == 1;
        this.parentCid = in.readString();
    }

    /**
     * Compares two CharSequences, returning true if they represent the same sequence of characters.
     *
     * @param first
     *            the first CharSequence.
     * @param second
     *            the second CharSequence.
     * @return true if the sequences represent the same characters.
     */
    public static boolean equals(CharSequence first, CharSequence second) {
        // The same reference, including both null, gives true. A single null or unequal lengths
        // fall through to false. For mixed types, for example "ab" against a StringBuilder holding
        // "ab", the lengths match at 2, the char loop finds no difference, and the result is true.
        if (first == second) return true;
        int length;
        if (first != null && second != null && (length = first.length()) == second.length()) {
            if (first instanceof String && second instanceof String) {
                return first.equals(second);
            } else {
                for (int i = 0; i < length; i++) {
                    if (first.charAt(i) != second.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    public static final Parcelable.Creator<Comment> CREATOR
            = new Parcelable.Creator<Comment>() {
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
