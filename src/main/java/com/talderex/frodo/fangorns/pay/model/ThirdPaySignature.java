/*
 * Pairs an id with a signature string for a third-party payment, filled from JSON and parcelled as
 * two strings, id then signature.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 第三方支付签名
 */
public class ThirdPaySignature implements Parcelable {

    @Expose
    public String id;

    /**
     * This class treats the value as opaque: it is stored and parcelled unchanged.
     */
    @Expose
    public String signature;

    public ThirdPaySignature() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.signature);
    }

    /**
     * Because this constructor is private, a parcel becomes an instance only through CREATOR. It
     * reads id before signature to match writeToParcel.
     */
    private ThirdPaySignature(Parcel in) {
        this.id = in.readString();
        this.signature = in.readString();
    }

    public static final Parcelable.Creator<ThirdPaySignature> CREATOR = new Parcelable.Creator<ThirdPaySignature>() {
        @Override
        public ThirdPaySignature createFromParcel(Parcel source) {
            return new ThirdPaySignature(source);
        }

        @Override
        public ThirdPaySignature[] newArray(int size) {
            return new ThirdPaySignature[size];
        }
    };
}
