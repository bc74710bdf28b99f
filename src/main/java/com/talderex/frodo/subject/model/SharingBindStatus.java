/*
 * Holds two account-binding flags read from the is_weibo_bind and is_douban_bind JSON keys. Both
 * flags are parceled as bytes, 1 for true and 0 for false, written and read in the same order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SharingBindStatus implements Parcelable {
    @SerializedName(value = "is_weibo_bind")
    public boolean isWeiboBind;
    @SerializedName(value = "is_douban_bind")
    public boolean isDoubanBind;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isWeiboBind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDoubanBind ? (byte) 1 : (byte) 0);
    }

    public SharingBindStatus() {
    }

    /**
     * Any non-zero byte reads back as true. The field order must match writeToParcel, Weibo flag
     * first.
     */
    private SharingBindStatus(Parcel in) {
        this.isWeiboBind = in.readByte() != 0;
        this.isDoubanBind = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SharingBindStatus> CREATOR = new Parcelable.Creator<SharingBindStatus>() {
        @Override
        public SharingBindStatus createFromParcel(Parcel source) {return new SharingBindStatus(source);}

        @Override
        public SharingBindStatus[] newArray(int size) {return new SharingBindStatus[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SharingBindStatus{" +
                "isWeiboBind=" + isWeiboBind +
                ", isDoubanBind=" + isDoubanBind +
                '}';
    }
}
