/*
 * A parcelable page of discussions. The paging fields that JList handles go first in the parcel,
 * and the discussion list is written and read after them.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of discussions of an online event.
 */
public class DiscussionList extends JList {
    @Expose
    public List<Discussion> discussions;

    public DiscussionList() {
    }

    /**
     * super consumes start, count and total before the list, the same order that writeToParcel
     * uses.
     */
    public DiscussionList(Parcel in) {
        super(in);
        // readList appends to the supplied list, so a new ArrayList is created. Discussion's class
        // loader resolves each element's CREATOR.
        discussions = new ArrayList<Discussion>();
        in.readList(discussions, Discussion.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(discussions);
    }

    public static final Creator<DiscussionList> CREATOR = new Creator<DiscussionList>() {
        @Override
        public DiscussionList createFromParcel(Parcel source) {
            return new DiscussionList(source);
        }

        @Override
        public DiscussionList[] newArray(int size) {
            return new DiscussionList[size];
        }
    };
}
