/*
 * Describes one switch of a filter panel, with a title, a desc text and a selected state, and
 * parcels those three fields so TagFilterPanel can nest it in a typed list.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagFilterPanelSwitch implements Parcelable {
    public String title;
    public String desc;
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // selected is sent as a single byte, 1 or 0, after the two strings, and the Parcel
        // constructor reads it back as true for any nonzero value.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public TagFilterPanelSwitch() {
    }

    protected TagFilterPanelSwitch(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TagFilterPanelSwitch> CREATOR = new Parcelable.Creator<TagFilterPanelSwitch>() {
        @Override
        public TagFilterPanelSwitch createFromParcel(Parcel source) {
            return new TagFilterPanelSwitch(source);
        }

        @Override
        public TagFilterPanelSwitch[] newArray(int size) {
            return new TagFilterPanelSwitch[size];
        }
    };
}
