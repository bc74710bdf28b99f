/*
 * Holds a movie coupon from the server's JSON, with Gson mapping coupon_count, coupon_uri and
 * redeem_uri to their fields, and passes it through a Parcel one field at a time.
 */
package com.talderex.frodo.fangorns.pay.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A movie coupon that a ticket order can use.
 */
public class Coupon implements Parcelable {

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public String id;
    public String title;
    @SerializedName("coupon_count")
    public int couponCount;
    @SerializedName("coupon_uri")
    public String couponUri;
    @SerializedName("redeem_uri")
    public String redeemUri;
    public boolean show;

    public Coupon() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, title, the count, both uris, and then show
     * as a byte where 1 means true.
     */
    protected Coupon(Parcel in) {
        id = in.readString();
        title = in.readString();
        couponCount = in.readInt();
        couponUri = in.readString();
        redeemUri = in.readString();
        show = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(couponCount);
        dest.writeString(couponUri);
        dest.writeString(redeemUri);
        // Stored as one byte, 1 for true and 0 for false, because the constructor compares it with
        // 1.
        dest.writeByte((byte) (show ? 1 : 0));
    }
}
