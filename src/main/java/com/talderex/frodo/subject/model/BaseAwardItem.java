/*
 * Holds an award entry's title, info and uri and parcels them in that order. The Parcel
 * constructor reads them in the same sequence. The only constructor is the protected Parcel one,
 * so instances come from CREATOR or from subclasses.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAwardItem implements Parcelable{
    public String title;
    public String info;
    public String uri;

    protected BaseAwardItem(Parcel in) {
        this.title = in.readString();
        this.info = in.readString();
        this.uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeString(this.uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BaseAwardItem> CREATOR = new Parcelable.Creator<BaseAwardItem>() {
        public BaseAwardItem createFromParcel(Parcel source) {
            return new BaseAwardItem(source);
        }

        public BaseAwardItem[] newArray(int size) {
            return new BaseAwardItem[size];
        }
    };
}
