/*
 * Holds a show flag, a coupon uri and count, and a redeem uri, mapped from snake_case JSON keys,
 * and carries them through an Android Parcel.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MovieTickCoupon implements Parcelable {

    public boolean show;
    @SerializedName("coupon_uri")
    public String couponUri;
    @SerializedName("coupon_count")
    public int couponCount;
    @SerializedName("redeem_uri")
    public String redeemUri;

    public MovieTickCoupon() {
    }

    private MovieTickCoupon(Parcel in) {
        // show comes back true only for a stored byte of 1, which matches writeToParcel writing 1
        // or 0. The other fields follow the writer's order: couponUri, couponCount, redeemUri.
        this.show = in.readByte() == 1;
        this.couponUri = in.readString();
        this.couponCount = in.readInt();
        this.redeemUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(this.couponUri);
        dest.writeInt(this.couponCount);
        dest.writeString(this.redeemUri);
    }

    public static final Creator<MovieTickCoupon> CREATOR = new Creator<MovieTickCoupon>() {
        @Override
        public MovieTickCoupon createFromParcel(Parcel source) {
            return new MovieTickCoupon(source);
        }

        @Override
        public MovieTickCoupon[] newArray(int size) {
            return new MovieTickCoupon[size];
        }
    };
}
