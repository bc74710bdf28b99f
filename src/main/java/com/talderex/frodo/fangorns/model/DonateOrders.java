/*
 * One page of DonateOrder records with start, count and total paging counters, a float money
 * amount, user_count and an author. It is parcelled in the order start, count, total, money,
 * userCount, author, orders, and read back in that same order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DonateOrders implements Parcelable {
    public int start;

    public int count;

    public int total;

    /**
     * This page-level amount is kept separately from each order's own money field.
     */
    public float money;

    @SerializedName(value = "user_count")
    public int userCount;

    @SerializedName(value = "orders")
    public List<DonateOrder> orders;

    @SerializedName(value = "author")
    public User author;

    public DonateOrders() {
    }

    public DonateOrders(Parcel source) {
        start = source.readInt();
        count = source.readInt();
        total = source.readInt();
        money = source.readFloat();
        userCount = source.readInt();
        author = source.readParcelable(User.class.getClassLoader());
        // A fresh list is created before readTypedList fills it through DonateOrder.CREATOR, so
        // orders is non-null after unparcelling.
        orders = new ArrayList<>();
        source.readTypedList(orders, DonateOrder.CREATOR);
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
        dest.writeFloat(money);
        dest.writeInt(userCount);
        dest.writeParcelable(author, flags);
        dest.writeTypedList(orders);
    }

    public static Creator<DonateOrders> CREATOR =
            new Creator<DonateOrders>() {
                @Override
                public DonateOrders createFromParcel(Parcel source) {
                    return new DonateOrders(source);
                }

                @Override
                public DonateOrders[] newArray(int size) {
                    return new DonateOrders[size];
                }
            };

}
