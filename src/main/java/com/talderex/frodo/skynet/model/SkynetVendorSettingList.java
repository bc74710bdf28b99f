/*
 * Groups vendor settings with two totals, a selected count and an optional event tab. The fields
 * are parsed from JSON by their SerializedName keys, and the class is passed between components as
 * a Parcel. Reading and writing follow one order: the two totals, the settings list, the event
 * tab, then selectedCount.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkynetVendorSettingList implements Parcelable {

    @SerializedName(value = "total_item_count")
    public int totalItemCount;

    @SerializedName(value = "total_free_count")
    public int totalFreeCount;

    @SerializedName(value = "settings_info")
    public List<SkynetVendorSetting> settingsInfo = new ArrayList<>();

    @SerializedName(value = "event_tab")
    public SkynetEventTab eventTab;

    @SerializedName(value = "selected_count")
    public int selectedCount;

    public SkynetVendorSettingList() {
    }

    protected SkynetVendorSettingList(Parcel in) {
        totalItemCount = in.readInt();
        totalFreeCount = in.readInt();
        settingsInfo = in.createTypedArrayList(SkynetVendorSetting.CREATOR);
        // The event tab goes through writeParcelable, which records its class name; reading it
        // back uses SkynetEventTab's class loader to resolve that class. A null eventTab that is
        // written out comes back as null.
        eventTab = in.readParcelable(SkynetEventTab.class.getClassLoader());
        selectedCount = in.readInt();
    }

    public static final Creator<SkynetVendorSettingList> CREATOR = new Creator<SkynetVendorSettingList>() {
        @Override
        public SkynetVendorSettingList createFromParcel(Parcel in) {
            return new SkynetVendorSettingList(in);
        }

        @Override
        public SkynetVendorSettingList[] newArray(int size) {
            return new SkynetVendorSettingList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalItemCount);
        dest.writeInt(totalFreeCount);
        dest.writeTypedList(settingsInfo);
        dest.writeParcelable(eventTab, flags);
        dest.writeInt(selectedCount);
    }

    @Override
    public String toString() {
        // Prints only the two totals and the settings, each setting through its own toString.
        // eventTab and selectedCount are left out.
        return "SkynetVendorSettingList{" +
                ", totalItemCount=" + totalItemCount +
                ", totalFreeCount=" + totalFreeCount +
                ", settingsInfo=" + settingsInfo +
                '}';
    }
}
