/*
 * A parcelable page of comments. The paging fields that JList reads and writes come first in the
 * parcel, followed by the comment list.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments.
 */
public class CommentList extends JList {
    @Expose
    public List<Comment> comments;

    public CommentList() {
    }

    /**
     * super reads start, count and total first, matching the order in which writeToParcel calls
     * super before writing the list.
     */
    public CommentList(Parcel in) {
        super(in);
        // readList adds to the list it is given, so a fresh ArrayList is created first. Comment's
        // class loader lets it rebuild each element.
        comments = new ArrayList<Comment>();
        in.readList(comments, Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(comments);
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel source) {
            return new CommentList(source);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };
}
