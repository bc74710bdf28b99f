/*
 * Holds start, count and total ints followed by a list of transactions. They are parcelled as
 * three ints and then a typed list of Transaction.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TransactionList implements Parcelable {
    public int start;
    public int count;
    public int total;

    /**
     * Starts empty so that code using a new instance can iterate at once. After unparcelling it
     * holds whatever list was written, which is null if null was written.
     */
    public ArrayList<Transaction> transactions = new ArrayList<>();

    public TransactionList() {
    }

    protected TransactionList(Parcel in) {
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        this.transactions = in.createTypedArrayList(Transaction.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        // writeTypedList stores no class names, so createTypedArrayList rebuilds each element with
        // Transaction.CREATOR.
        dest.writeTypedList(this.transactions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionList> CREATOR = new Creator<TransactionList>() {
        @Override
        public TransactionList createFromParcel(Parcel in) {
            return new TransactionList(in);
        }

        @Override
        public TransactionList[] newArray(int size) {
            return new TransactionList[size];
        }
    };
}
