/*
 * Describes one place to buy or read a book. Gson fills it from snake_case keys, and it is
 * parcelled field by field. writeToParcel and the Parcel constructor share one order that starts
 * with extraInfo and puts source before icon, unlike the declaration order. Keep both in step when
 * editing.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BookBuyInfo implements Parcelable{
    public String type;
    public String uri;
    public String title;
    public String icon;
    public String source;
    @SerializedName("extra_info")
    public String extraInfo;
    @SerializedName("is_ad")
    public boolean isAd;
    @SerializedName("app_bundle_id")
    public String appBundleId;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extraInfo);
        dest.writeString(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeString(this.icon);
        // The flag is written as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isAd ? 1 : 0));
        dest.writeString(this.appBundleId);
        dest.writeString(this.url);
    }

    public BookBuyInfo() {
    }

    protected BookBuyInfo(Parcel in) {
        this.extraInfo = in.readString();
        this.type = in.readString();
        this.uri = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.icon = in.readString();
        this.isAd = in.readByte() != 0;
        this.appBundleId = in.readString();
        this.url = in.readString();
    }

    /**
     * Rebuilds each entry through the protected Parcel constructor. BookBuyInfos passes this
     * CREATOR when reading its typed lists.
     */
    public static final Parcelable.Creator<BookBuyInfo> CREATOR = new Parcelable.Creator<BookBuyInfo>() {
        @Override
        public BookBuyInfo createFromParcel(Parcel source) {
            return new BookBuyInfo(source);
        }

        @Override
        public BookBuyInfo[] newArray(int size) {
            return new BookBuyInfo[size];
        }
    };
}
