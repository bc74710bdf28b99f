/*
 * Holds the signed order fields that Gson fills from a server response, and passes them between
 * Android components as a Parcelable. writeToParcel packs eight of the fields into one string
 * array and then writes out_trade_no on its own. The Parcel constructor reads them back in that
 * same order, so the two methods must be changed together.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 支付宝签名
 */
public class AlipaySign implements Parcelable {

    @Expose
    public String sign;

    @Expose
    public String subject;

    @Expose
    public String total_fee;

    @Expose
    public String sign_type;

    @Expose
    public String notify_url;

    @Expose
    public String partner;

    @Expose
    public String seller;

    @Expose
    public String body;

    @Expose
    public String out_trade_no;

    public AlipaySign() {
    }

    @Override
    public String toString() {
        return "AlipaySign{" +
                "sign='" + sign + '\'' +
                ", subject='" + subject + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", partner='" + partner + '\'' +
                ", out_trade_no=" + out_trade_no +
                ", seller='" + seller + '\'' +
                ", body='" + body + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slots 0 to 7 here must match the slots the Parcel constructor reads. Reordering one side
        // alone swaps field values silently.
        String[] alipayStrings = new String[8];
        alipayStrings[0] = sign;
        alipayStrings[1] = subject;
        alipayStrings[2] = total_fee;
        alipayStrings[3] = sign_type;
        alipayStrings[4] = notify_url;
        alipayStrings[5] = partner;
        alipayStrings[6] = seller;
        alipayStrings[7] = body;
        dest.writeStringArray(alipayStrings);
        // This value is written after the array, so it must also be read after the array.
        dest.writeString(out_trade_no);
    }

    public static final Creator<AlipaySign> CREATOR = new Creator<AlipaySign>() {
        @Override
        public AlipaySign createFromParcel(Parcel source) {
            return new AlipaySign(source);
        }

        @Override
        public AlipaySign[] newArray(int size) {
            return new AlipaySign[size];
        }
    };

    public AlipaySign(Parcel in) {
        // The length must equal the eight that were written, because readStringArray fails when
        // the given array's length differs from the length stored in the parcel.
        String[] alipayStrings = new String[8];
        in.readStringArray(alipayStrings);
        this.sign = alipayStrings[0];
        this.subject = alipayStrings[1];
        this.total_fee = alipayStrings[2];
        this.sign_type = alipayStrings[3];
        this.notify_url = alipayStrings[4];
        this.partner = alipayStrings[5];
        this.seller = alipayStrings[6];
        this.body = alipayStrings[7];
        this.out_trade_no = in.readString();
    }
}
