/*
 * Holds a user's deal orders in two lists, orders and tmp_orders. Gson fills them from the exposed
 * JSON fields, and the class is passed between components as a Parcelable.
 */
package com.talderex.movie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MineTuanOrders extends JData implements Parcelable {
    @Expose
    public List<TuanOrder> orders;
    @Expose
    @SerializedName("tmp_orders")
    public List<TuanOrder> tmpOrders = new ArrayList<TuanOrder>();

    public static Creator<MineTuanOrders> CREATOR = new Creator<MineTuanOrders>() {
        @Override
        public MineTuanOrders createFromParcel(Parcel source) {
            return new MineTuanOrders(source);
        }

        @Override
        public MineTuanOrders[] newArray(int size) {
            return new MineTuanOrders[size];
        }
    };

    public MineTuanOrders() {
        orders = new ArrayList<TuanOrder>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is tmpOrders then orders. The private constructor must read them in
        // the same order, or the two lists swap contents.
        dest.writeList(tmpOrders);
        dest.writeList(orders);
    }

    private MineTuanOrders(Parcel in) {
        // tmpOrders already exists from its initializer, so readList appends into it directly.
        // orders has no initializer at declaration and must be created before it is read into.
        in.readList(tmpOrders, TuanOrder.class.getClassLoader());
        orders = new ArrayList<TuanOrder>();
        in.readList(orders, TuanOrder.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "MineTuanOrders{tmpOrders=" + tmpOrders + ", orders=" + orders + "}";
    }
}
