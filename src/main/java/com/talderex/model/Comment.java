/*
 * A parcelable comment whose author is nested as a parcelable Author. The parcel constructor reads
 * the three strings and then the author, in the same order that writeToParcel writes them, each
 * after the empty JData part.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

/**
 * A comment on a photo, discussion or online event.
 */
public class Comment extends JData {
    @Expose
    public String id;
    @Expose
    public String content;
    @Expose
    public String created;
    @Expose
    public Author author;

    public Comment() {
    }

    public Comment(Parcel in) {
        super(in);
        id = in.readString();
        content = in.readString();
        created = in.readString();
        // Author's class loader lets readParcelable find Author's CREATOR. A null author written
        // by writeParcelable comes back as null.
        author = in.readParcelable(Author.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(created);
        // The flags are passed on to the nested author so that it parcels under the same
        // conditions.
        dest.writeParcelable(author, flags);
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
