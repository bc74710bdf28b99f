/*
 * Carries the fields of a signed payment order, filled from JSON through the Expose-annotated
 * fields and passed between Android components as a Parcel. writeToParcel packs the eight string
 * fields into one string array in a fixed order and then writes out_trade_no as a long. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. No base-class parcel
 * data is written or read here, so the two sides only need to stay in step with each other.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

public class AlipaySign extends JData implements Parcelable {

    @Expose public String sign;
    @Expose public String subject;
    @Expose public String total_fee;
    @Expose public String sign_type;
    @Expose public String notify_url;
    @Expose public String partner;
    @Expose public long   out_trade_no;
    @Expose public String seller;
    @Expose public String body;

    public AlipaySign() {
    }

    /**
     * Preallocates eight slots because readStringArray fills the array it is given, and its length
     * must equal the count written. Seller and body sit at indexes 6 and 7, after partner, which
     * is not the order the fields are declared in.
     */
    public AlipaySign(Parcel in) {
        String[] stringJField = new String[8];
        in.readStringArray(stringJField);
        this.sign = stringJField[0];
        this.subject = stringJField[1];
        this.total_fee = stringJField[2];
        this.sign_type = stringJField[3];
        this.notify_url = stringJField[4];
        this.partner = stringJField[5];
        this.seller = stringJField[6];
        this.body = stringJField[7];
        this.out_trade_no = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{this.sign,
                this.subject,
                this.total_fee,
                this.sign_type,
                this.notify_url,
                this.partner,
                this.seller,
                this.body});
        // The long follows the array, so the constructor must read it last.
        dest.writeLong(this.out_trade_no);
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
}
