/*
 * Holds one page of wallet vouchers and passes it in a Parcel; start and count place the page, and
 * total is the size of the whole list.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of vouchers.
 */
public class Vouchers implements Parcelable {

    public static final Creator<Vouchers> CREATOR = new Creator<Vouchers>() {
        @Override
        public Vouchers createFromParcel(Parcel in) {
            return new Vouchers(in);
        }

        @Override
        public Vouchers[] newArray(int size) {
            return new Vouchers[size];
        }
    };

    public int start;
    public int count;
    public int total;
    public List<Voucher> vouchers = new ArrayList<>();

    public Vouchers() {
    }

    /**
     * Reads the three ints and then the voucher list in the order writeToParcel writes them,
     * rebuilding each voucher through Voucher.CREATOR.
     */
    protected Vouchers(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        vouchers = in.createTypedArrayList(Voucher.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeTypedList(vouchers);
    }
}
