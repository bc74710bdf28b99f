/*
 * Describes one vendor entry in a settings list: its icons, VIP flag, selection state and item
 * counts. Gson maps the fields from JSON keys through their annotations, and the class is carried
 * between components as a Parcel. The Parcel constructor and writeToParcel handle all ten fields
 * in one fixed order, so a new field must go at the same position in both.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkynetVendorSetting implements Parcelable {

    @SerializedName(value = "app_bundle_id")
    public String appBundleId;

    @SerializedName(value = "disabled_icon")
    public String disabledIcon;

    @SerializedName(value = "default_icon")
    public String defaultIcon;

    public String id;

    public String title;

    @SerializedName(value = "is_vip")
    public boolean isVip;

    public boolean selected;

    @SerializedName(value = "app_uri")
    public String appUri;

    @SerializedName(value = "vip_item_count")
    public int vipItemCount;

    @SerializedName(value = "free_item_count")
    public int freeItemCount;

    protected SkynetVendorSetting(Parcel in) {
        appBundleId = in.readString();
        disabledIcon = in.readString();
        defaultIcon = in.readString();
        id = in.readString();
        title = in.readString();
        // Booleans travel as a single byte. writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isVip = in.readByte() != 0;
        selected = in.readByte() != 0;
        appUri = in.readString();
        vipItemCount = in.readInt();
        freeItemCount = in.readInt();
    }

    public static final Creator<SkynetVendorSetting> CREATOR = new Creator<SkynetVendorSetting>() {
        @Override
        public SkynetVendorSetting createFromParcel(Parcel in) {
            return new SkynetVendorSetting(in);
        }

        @Override
        public SkynetVendorSetting[] newArray(int size) {
            return new SkynetVendorSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appBundleId);
        dest.writeString(disabledIcon);
        dest.writeString(defaultIcon);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(appUri);
        dest.writeInt(vipItemCount);
        dest.writeInt(freeItemCount);
    }

    /**
     * Empty constructor for building instances in code. Fields keep Java defaults (null, false or
     * 0) until they are set.
     */
    public SkynetVendorSetting() {
    }

    @Override
    public String toString() {
        // Leaves out disabledIcon and defaultIcon, so two settings that differ only in their icons
        // print the same.
        return "SkynetVendorSetting{" +
                "appBundleId='" + appBundleId + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", isVip=" + isVip +
                ", selected=" + selected +
                ", appUri='" + appUri + '\'' +
                ", vipItemCount=" + vipItemCount +
                ", freeItemCount=" + freeItemCount +
                '}';
    }
}
