/*
 * A parcelable page of online events. JList's paging fields are parceled first, and the onlines
 * list follows them.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of online events.
 */
public class OnlineList extends JList {
    @Expose
    public List<Online> onlines;

    public OnlineList() {
    }

    /**
     * super reads the paging fields before the list, mirroring writeToParcel.
     */
    public OnlineList(Parcel in) {
        super(in);
        // readList fills a new ArrayList, with Online's class loader resolving each element.
        onlines = new ArrayList<Online>();
        in.readList(onlines, Online.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(onlines);
    }

    public static final Creator<OnlineList> CREATOR = new Creator<OnlineList>() {
        @Override
        public OnlineList createFromParcel(Parcel source) {
            return new OnlineList(source);
        }

        @Override
        public OnlineList[] newArray(int size) {
            return new OnlineList[size];
        }
    };
}
