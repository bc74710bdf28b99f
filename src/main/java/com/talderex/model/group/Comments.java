/*
 * A page of replies that Gson fills from JSON and that can be passed in a Parcel. The parent's
 * list state is written ahead of the replies.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of replies in a topic.
 */
public class Comments extends JList {
    @Expose
    public List<Comment> comments;

    public Comments() {
    }

    public Comments(Parcel in) {
        super(in);
        // Created here so readList has a target; the reader needs Comment's class loader to
        // rebuild each reply.
        comments = new ArrayList<Comment>();
        in.readList(comments, Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(comments);
    }

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
}
