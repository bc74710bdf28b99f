/*
 * Pairs a URL string with an order, parsed by Gson and passed as a Parcelable with the parent's
 * state first.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An order placed through the Wanda seat page, with the page to finish it on.
 */
public class WandaInfo extends JData {
    /**
     * Gson maps the wanda_url key onto this field.
     */
    @Expose
    @SerializedName("wanda_url")
    public String wandaUrl;
    @Expose
    public Order order;

    public WandaInfo() {
    }

    public WandaInfo(Parcel in) {
        super(in);
        wandaUrl = in.readString();
        // The order is nested with writeParcelable, so the reader needs Order's class loader to
        // find the class and rebuild it; it must follow the URL read, as on the write side.
        order = in.readParcelable(Order.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(wandaUrl);
        dest.writeParcelable(order, flags);
    }

    public static final Creator<WandaInfo> CREATOR = new Creator<WandaInfo>() {
        @Override
        public WandaInfo createFromParcel(Parcel source) {
            return new WandaInfo(source);
        }

        @Override
        public WandaInfo[] newArray(int size) {
            return new WandaInfo[size];
        }
    };
}
