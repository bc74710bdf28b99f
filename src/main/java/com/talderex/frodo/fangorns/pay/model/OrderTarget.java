/*
 * Describes the item an order buys or tops up: an id, kind, type, display titles, two link fields
 * and a cover image URL, all strings. writeToParcel and the Parcel constructor move the eight
 * strings in the same order, id first and coverUrl last. Any change must keep both sides aligned.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 购买物品或进行充值的实体
 */
public class OrderTarget implements Parcelable {

    @Expose
    public String id;

    @Expose
    public String kind;

    @Expose
    public String type;

    @Expose
    public String title;

    /**
     * The JSON key sub_title maps to subTitle, and cover_url below maps to coverUrl in the same
     * way.
     */
    @Expose
    @SerializedName("sub_title")
    public String subTitle;

    /**
     * uri and url are separate JSON fields and both travel through the parcel. Neither is derived
     * from the other.
     */
    @Expose
    public String uri;

    @Expose
    public String url;

    @Expose
    @SerializedName("cover_url")
    public String coverUrl;

    public OrderTarget() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.uri);
        dest.writeString(this.url);
        dest.writeString(this.coverUrl);
    }

    public OrderTarget(Parcel in) {
        this.id = in.readString();
        this.kind = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.uri = in.readString();
        this.url = in.readString();
        this.coverUrl = in.readString();
    }

    public static final Creator<OrderTarget> CREATOR = new Creator<OrderTarget>() {
        @Override
        public OrderTarget createFromParcel(Parcel source) {
            return new OrderTarget(source);
        }

        @Override
        public OrderTarget[] newArray(int size) {
            return new OrderTarget[size];
        }
    };
}
