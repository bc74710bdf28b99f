/*
 * Holds one page of Forum items with the paging fields count, start and total. They are parcelled
 * in the order count, start, total, items.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ForumTopicList implements Parcelable {
    public int count;
    public int start;
    public int total;
    public ArrayList<Forum> items = new ArrayList<>();

    public ForumTopicList() {

    }

    /**
     * Each item is rebuilt through Forum.CREATOR, so Forum's own Parcel layout decides how items
     * are read. The paging ints must come before the list, just as writeToParcel writes them.
     */
    protected ForumTopicList(Parcel in) {
        count = in.readInt();
        start = in.readInt();
        total = in.readInt();
        items = in.createTypedArrayList(Forum.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(start);
        dest.writeInt(total);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumTopicList> CREATOR = new Creator<ForumTopicList>() {
        @Override
        public ForumTopicList createFromParcel(Parcel in) {
            return new ForumTopicList(in);
        }

        @Override
        public ForumTopicList[] newArray(int size) {
            return new ForumTopicList[size];
        }
    };
}
