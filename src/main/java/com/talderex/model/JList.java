package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

/**
 * Base of the old API client's paged lists: the start, count and total of the page, parceled in
 * that order before the subclass's own fields.
 */
public abstract class JList extends JData {
    @Expose
    public int start;
    @Expose
    public int count;
    @Expose
    public int total;

    public JList() {
    }

    public JList(Parcel in) {
        super(in);
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
    }

    @Override
    public String toString() {
        return " start=" + start + ", count=" + count + ", total=" + total;
    }
}
