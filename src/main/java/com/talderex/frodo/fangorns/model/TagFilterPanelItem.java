/*
 * Holds one tag group of a filter panel (title, tag strings, selectedIndex, selectionGroup and
 * layout) and parcels it field by field so TagFilterPanel can nest it in a typed list.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TagFilterPanelItem implements Parcelable {
    public String title;
    public List<String> tags;
    public int selectedIndex;
    public int selectionGroup;
    public String layout;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // A null tags list is restored as null by createStringArrayList, not as an empty list.
        dest.writeStringList(this.tags);
        dest.writeInt(this.selectedIndex);
        dest.writeInt(this.selectionGroup);
        dest.writeString(this.layout);
    }

    public TagFilterPanelItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, tags, selectedIndex, selectionGroup,
     * layout; reordering either side shifts every later field.
     */
    protected TagFilterPanelItem(Parcel in) {
        this.title = in.readString();
        this.tags = in.createStringArrayList();
        this.selectedIndex = in.readInt();
        this.selectionGroup = in.readInt();
        this.layout = in.readString();
    }

    public static final Parcelable.Creator<TagFilterPanelItem> CREATOR = new Parcelable.Creator<TagFilterPanelItem>() {
        @Override
        public TagFilterPanelItem createFromParcel(Parcel source) {
            return new TagFilterPanelItem(source);
        }

        @Override
        public TagFilterPanelItem[] newArray(int size) {
            return new TagFilterPanelItem[size];
        }
    };
}
