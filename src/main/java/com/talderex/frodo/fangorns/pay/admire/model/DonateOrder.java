/*
 * Carries a donation order's id, order string and post-donation message, filled from JSON by Gson
 * under the order_str and success_message keys and passed between Android components as a
 * Parcelable.
 */
package com.talderex.frodo.fangorns.pay.admire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DonateOrder implements Parcelable {

    /**
     * 生成的订单 id
     */
    public String id;

    /**
     * 订单详情字串
     */
    @SerializedName(value = "order_str")
    public String orderString;

    /**
     * 打赏后的提示
     */
    @SerializedName(value = "success_message")
    public String successMessage;

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing the order on
     * either side swaps the fields after unparceling.
     */
    public DonateOrder(Parcel in) {
        id = in.readString();
        orderString = in.readString();
        successMessage = in.readString();
    }

    public static Creator<DonateOrder> CREATOR = new Creator<DonateOrder>() {
        @Override
        public DonateOrder createFromParcel(Parcel in) {
            return new DonateOrder(in);
        }

        @Override
        public DonateOrder[] newArray(int size) {
            return new DonateOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderString);
        dest.writeString(successMessage);
    }
}
