/*
 * Holds a titled list of ShowingHotItem objects and parcels the title first, then the items. The
 * items are restored through ShowingHotItem.CREATOR in the order they were written.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShowingHotItemList implements Parcelable{
    public String title;
    public List<ShowingHotItem> items;

    public ShowingHotItemList(Parcel in) {
        title = in.readString();
        // createTypedArrayList builds a new list, and a list written as null by writeTypedList
        // comes back as null.
        items = in.createTypedArrayList(ShowingHotItem.CREATOR);
    }

    public static final Parcelable.Creator<ShowingHotItemList> CREATOR = new Creator<ShowingHotItemList>() {
        @Override
        public ShowingHotItemList createFromParcel(Parcel in) {
            return new ShowingHotItemList(in);
        }

        @Override
        public ShowingHotItemList[] newArray(int size) {
            return new ShowingHotItemList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.items);
    }
}
