/*
 * Holds the fields of a payment request as Gson parses them, and passes them through a Parcel in
 * one fixed order after the parent's state.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed Tenpay (WeChat pay) request of an order.
 */
public class Tenpay extends JData {
    @Expose
    public String partnerid;
    @Expose
    public String prepayid;
    @Expose
    public String noncestr;
    /**
     * A long, so it must be written and read with the long calls; an int call on either side would
     * misalign every later field.
     */
    @Expose
    public long timestamp;
    /**
     * package is a reserved word in Java, so the field takes another name and this annotation maps
     * the JSON key to it.
     */
    @Expose
    @SerializedName("package")
    public String packageString;
    @Expose
    public String sign;

    public Tenpay() {
    }

    public Tenpay(Parcel in) {
        super(in);
        partnerid = in.readString();
        prepayid = in.readString();
        noncestr = in.readString();
        timestamp = in.readLong();
        packageString = in.readString();
        sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(partnerid);
        dest.writeString(prepayid);
        dest.writeString(noncestr);
        dest.writeLong(timestamp);
        dest.writeString(packageString);
        dest.writeString(sign);
    }

    public static final Creator<Tenpay> CREATOR = new Creator<Tenpay>() {
        @Override
        public Tenpay createFromParcel(Parcel source) {
            return new Tenpay(source);
        }

        @Override
        public Tenpay[] newArray(int size) {
            return new Tenpay[size];
        }
    };
}
