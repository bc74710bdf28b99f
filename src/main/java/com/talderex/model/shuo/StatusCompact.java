/*
 * Bundles a Status with its comments, likers and resharers. Gson fills it from JSON, and it is
 * parcelled after the JData part. The status goes through readParcelable and writeParcelable, and
 * the three lists go through readList and writeList, in one fixed order.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A status packed with its comments, likers and resharers (pack=true).
 */
public class StatusCompact extends JData {
    @Expose
    public Status status;
    @Expose
    public List<Comment> comments;
    @Expose
    public List<User> likers;
    @Expose
    public List<User> resharers;

    public StatusCompact() {
    }

    /**
     * Reads status, then comments, likers, resharers, matching writeToParcel. likers and resharers
     * are both User lists, so swapping only one method's order would swap them silently.
     */
    public StatusCompact(Parcel in) {
        super(in);
        // A missing status is written as a null marker and read back as null. The lists are
        // created empty first, so a null list comes back empty.
        status = in.readParcelable(Status.class.getClassLoader());
        comments = new ArrayList<Comment>();
        in.readList(comments, Comment.class.getClassLoader());
        likers = new ArrayList<User>();
        in.readList(likers, User.class.getClassLoader());
        resharers = new ArrayList<User>();
        in.readList(resharers, User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(status, flags);
        dest.writeList(comments);
        dest.writeList(likers);
        dest.writeList(resharers);
    }

    public static final Creator<StatusCompact> CREATOR = new Creator<StatusCompact>() {
        @Override
        public StatusCompact createFromParcel(Parcel source) {
            return new StatusCompact(source);
        }

        @Override
        public StatusCompact[] newArray(int size) {
            return new StatusCompact[size];
        }
    };
}
