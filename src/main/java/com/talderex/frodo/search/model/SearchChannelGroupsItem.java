/*
 * A search item that groups a list of SearchChannelItem entries, parcelling the base fields first
 * and then the list as a typed list.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelGroupsItem extends BaseSearchItem {
    public List<SearchChannelItem> items = new ArrayList<>();

    public SearchChannelGroupsItem() {
    }

    protected SearchChannelGroupsItem(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each element through SearchChannelItem.CREATOR. If a null
        // list was written, this assigns null and replaces the empty default list from the field
        // initializer.
        items = in.createTypedArrayList(SearchChannelItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the size and then each element's own writeToParcel without class
        // names, so the reader must already know the element type.
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<SearchChannelGroupsItem> CREATOR = new Parcelable.Creator<SearchChannelGroupsItem>() {
        @Override
        public SearchChannelGroupsItem createFromParcel(Parcel source) {
            return new SearchChannelGroupsItem(source);
        }

        @Override
        public SearchChannelGroupsItem[] newArray(int size) {
            return new SearchChannelGroupsItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchChannelGroupsItem{" +
                "items=" + items +
                '}';
    }
}
