/*
 * Holds the title and link of a member discount offer, parcelled as two strings in title-then-uri
 * order.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MemberDiscountInfo implements Parcelable {

    public String title;
    public String uri;

    protected MemberDiscountInfo(Parcel in) {
        title = in.readString();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberDiscountInfo> CREATOR = new Creator<MemberDiscountInfo>() {
        @Override
        public MemberDiscountInfo createFromParcel(Parcel in) {
            return new MemberDiscountInfo(in);
        }

        @Override
        public MemberDiscountInfo[] newArray(int size) {
            return new MemberDiscountInfo[size];
        }
    };

    /**
     * TextUtils.isEmpty is true for null as well as for zero length, so this returns true only
     * when title and uri both hold at least one character. For example, a title of "" with any uri
     * gives false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(uri);
    }
}
