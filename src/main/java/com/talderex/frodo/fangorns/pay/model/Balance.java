/*
 * Holds an account balance and a usable voucher count as strings parsed from JSON. writeToParcel
 * and the protected Parcel constructor move balance first and usableVoucherCount second.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Balance implements Parcelable {
    public String balance;
    /**
     * Maps the JSON key usable_voucher_count. It is kept as a string, so callers must parse it to
     * get a number.
     */
    @SerializedName("usable_voucher_count")
    public String usableVoucherCount;

    public Balance() {
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return new Balance(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeString(this.usableVoucherCount);
    }


    protected Balance(Parcel in) {
        this.balance = in.readString();
        this.usableVoucherCount = in.readString();
    }
}
