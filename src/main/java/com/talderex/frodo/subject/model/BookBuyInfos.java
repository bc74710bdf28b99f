/*
 * Holds two BookBuyInfo lists that Gson reads from "buyinfos" and "online_reads". They are
 * parcelled as typed lists, purchase list first, and read back in that order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookBuyInfos implements Parcelable {
    @SerializedName("buyinfos")
    public List<BookBuyInfo> buyInfos;
    @SerializedName("online_reads")
    public List<BookBuyInfo> onlineReads;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a marker for a null list, and createTypedArrayList turns that
        // marker back into null, so a missing list stays null across the Parcel.
        dest.writeTypedList(this.buyInfos);
        dest.writeTypedList(this.onlineReads);
    }

    public BookBuyInfos() {
    }

    protected BookBuyInfos(Parcel in) {
        this.buyInfos = in.createTypedArrayList(BookBuyInfo.CREATOR);
        this.onlineReads = in.createTypedArrayList(BookBuyInfo.CREATOR);
    }

    public static final Parcelable.Creator<BookBuyInfos> CREATOR = new Parcelable.Creator<BookBuyInfos>() {
        @Override
        public BookBuyInfos createFromParcel(Parcel source) {
            return new BookBuyInfos(source);
        }

        @Override
        public BookBuyInfos[] newArray(int size) {
            return new BookBuyInfos[size];
        }
    };
}
