/*
 * A page of orders filled by Gson from JSON and carried in Parcels, with the parent's paging state
 * written before the order list.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's ticket orders.
 */
public class Orders extends JList {
    @Expose
    public List<Order> orders;

    public Orders() {
    }

    public Orders(Parcel in) {
        super(in);
        // A fresh list receives the orders, so the field is non-null once unparceled; Order's
        // class loader finds each element's CREATOR.
        orders = new ArrayList<Order>();
        in.readList(orders, Order.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(orders);
    }

    public static final Creator<Orders> CREATOR = new Creator<Orders>() {
        @Override
        public Orders createFromParcel(Parcel source) {
            return new Orders(source);
        }

        @Override
        public Orders[] newArray(int size) {
            return new Orders[size];
        }
    };
}
