/*
 * Carries a tag filter panel's settings between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds an instance through the Parcel
 * constructor, which must read the same fields in the same order. The item and switch lists hold
 * nested Parcelables that are written and read with their own CREATORs.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TagFilterPanel implements Parcelable {
    public static final String MODE_FULL_SCREEN = "mode_full_screen";
    public static final String MODE_HALF_SCREEN = "mode_half_screen";

    public String callback;
    public boolean showConfirm;
    public boolean fullscreen;
    public List<TagFilterPanelItem> items;
    public List<TagFilterPanelSwitch> switchs;
    public int autoFoldMaxLine;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callback);
        // Each boolean travels as one byte, 1 or 0, and on read any nonzero byte counts as true.
        dest.writeByte(this.showConfirm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullscreen ? (byte) 1 : (byte) 0);
        // A null list is written as a length marker and comes back null from createTypedArrayList,
        // so null and empty lists stay distinct after a round trip.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.switchs);
        dest.writeInt(this.autoFoldMaxLine);
    }

    public TagFilterPanel() {
    }

    protected TagFilterPanel(Parcel in) {
        this.callback = in.readString();
        this.showConfirm = in.readByte() != 0;
        this.fullscreen = in.readByte() != 0;
        this.items = in.createTypedArrayList(TagFilterPanelItem.CREATOR);
        this.switchs = in.createTypedArrayList(TagFilterPanelSwitch.CREATOR);
        this.autoFoldMaxLine = in.readInt();
    }

    public static final Parcelable.Creator<TagFilterPanel> CREATOR = new Parcelable.Creator<TagFilterPanel>() {
        @Override
        public TagFilterPanel createFromParcel(Parcel source) {
            return new TagFilterPanel(source);
        }

        @Override
        public TagFilterPanel[] newArray(int size) {
            return new TagFilterPanel[size];
        }
    };
}
