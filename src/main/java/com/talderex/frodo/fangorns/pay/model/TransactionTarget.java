/*
 * Holds the action, url, uri and title that a transaction links to, parcelled as four strings in
 * that order.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionTarget implements Parcelable {

    public String action;
    public String url;
    public String uri;
    public String title;

    /**
     * No no-arg constructor exists, because declaring this one stops Java from adding a default.
     */
    protected TransactionTarget(Parcel in) {
        this.action = in.readString();
        this.url = in.readString();
        this.uri = in.readString();
        this.title = in.readString();
    }

    /**
     * The write order of action, url, uri and title must match the reads above one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.url);
        dest.writeString(this.uri);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionTarget> CREATOR = new Creator<TransactionTarget>() {
        @Override
        public TransactionTarget createFromParcel(Parcel in) {
            return new TransactionTarget(in);
        }

        @Override
        public TransactionTarget[] newArray(int size) {
            return new TransactionTarget[size];
        }
    };
}
