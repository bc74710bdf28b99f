/*
 * Holds one page of home items with the paging numbers, the navigation tabs and a default tab, and
 * copies it through a Parcel. Both lists go through writeList and readList. The constructor
 * creates each list before reading into it because readList adds to an existing list.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.NavTab;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarHomeItems implements Parcelable {
    public int start;
    public int count;
    public int total;
    @SerializedName("default_nav")
    public String defaultNav;
    /**
     * Neither list has an initializer, so only the Parcel constructor or Gson sets them.
     */
    public List<NavTab> navs;
    public List<ElessarHomeItem> items;

    public ElessarHomeItems(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        defaultNav = in.readString();
        navs = new ArrayList<>();
        in.readList(navs, NavTab.class.getClassLoader());
        items = new ArrayList<>();
        in.readList(items, ElessarHomeItem.class.getClassLoader());
    }

    public static final Creator<ElessarHomeItems> CREATOR = new Creator<ElessarHomeItems>() {
        @Override
        public ElessarHomeItems createFromParcel(Parcel in) {
            return new ElessarHomeItems(in);
        }

        @Override
        public ElessarHomeItems[] newArray(int size) {
            return new ElessarHomeItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order start, count, total, defaultNav, navs, items must stay in step with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeString(defaultNav);
        dest.writeList(navs);
        dest.writeList(items);
    }
}
