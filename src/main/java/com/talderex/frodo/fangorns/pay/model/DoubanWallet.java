/*
 * Holds a balance as a float and passes it between components as a Parcelable. The Parcel
 * constructor reads back the single float that writeToParcel writes.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DoubanWallet implements Parcelable {
    /**
     * Stored as a float, so amounts such as 0.1 are not held exactly.
     */
    public float balance;

    public DoubanWallet(Parcel in) {
        this.balance = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<DoubanWallet> CREATOR = new Creator<DoubanWallet>() {
        @Override
        public DoubanWallet[] newArray(int size) {
            return new DoubanWallet[size];
        }

        @Override
        public DoubanWallet createFromParcel(Parcel in) {
            return new DoubanWallet(in);
        }
    };
}
