/*
 * Holds payment signing parameters as returned by the server: a timestamp, nonce, partner id,
 * prepay id, package and signature. Gson fills them, and they are parcelled as one long followed
 * by five strings. The private Parcel constructor reads them back in the same order, and toString
 * prints all six values.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信签名
 */
public class Tenpay implements Parcelable {

    /**
     * Kept as a long and parcelled with writeLong before the strings.
     */
    @Expose
    public long timestamp;

    @Expose
    public String noncestr;

    @Expose
    public String partnerid;

    @Expose
    public String prepayid;

    /**
     * package is a Java keyword and cannot be used as a field name, so the JSON key package is
     * mapped onto packageString.
     */
    @Expose
    @SerializedName("package")
    public String packageString;

    @Expose
    public String sign;

    public Tenpay() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.noncestr);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.packageString);
        dest.writeString(this.sign);
    }

    /**
     * This constructor is private, so instances are rebuilt from a parcel only through CREATOR.
     */
    private Tenpay(Parcel in) {
        this.timestamp = in.readLong();
        this.noncestr = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.packageString = in.readString();
        this.sign = in.readString();
    }

    public static final Parcelable.Creator<Tenpay> CREATOR = new Parcelable.Creator<Tenpay>() {
        @Override
        public Tenpay createFromParcel(Parcel source) {
            return new Tenpay(source);
        }

        @Override
        public Tenpay[] newArray(int size) {
            return new Tenpay[size];
        }
    };

    @Override
    public String toString() {
        return "Tenpay{" +
                "timestamp=" + timestamp +
                ", noncestr='" + noncestr + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", packageString='" + packageString + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
