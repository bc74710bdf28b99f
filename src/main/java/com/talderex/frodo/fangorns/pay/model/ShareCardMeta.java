/*
 * Holds the link, title, description and image URL for a share card, parsed from JSON and
 * parcelled as four strings in url, title, desc, imgUrl order.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCardMeta implements Parcelable {

    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String desc;
    /**
     * The JSON key img_url maps here, and ShareCard returns this value as its share image.
     */
    @Expose
    @SerializedName("img_url")
    public String imgUrl;

    public ShareCardMeta() {
    }

    public static Creator<ShareCardMeta> CREATOR = new Creator<ShareCardMeta>() {
        @Override
        public ShareCardMeta[] newArray(int size) {
            return new ShareCardMeta[size];
        }

        @Override
        public ShareCardMeta createFromParcel(Parcel in) {
            return new ShareCardMeta(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
    }

    /**
     * Reads in the exact order that writeToParcel writes. Swapping fields on one side alone would
     * put the title into url.
     */
    public ShareCardMeta(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
