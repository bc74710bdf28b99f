/*
 * A page of coupons that Gson fills from JSON and that travels in a Parcel, with the parent's
 * state written first and the coupon list after.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's coupons.
 */
public class Coupons extends JList {
    @Expose
    public List<Coupon> coupons;

    public Coupons() {
    }

    public Coupons(Parcel in) {
        super(in);
        // A new list is made before readList fills it, so coupons is non-null after unparceling;
        // Coupon's loader rebuilds each element.
        coupons = new ArrayList<Coupon>();
        in.readList(coupons, Coupon.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(coupons);
    }

    public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
        @Override
        public Coupons createFromParcel(Parcel source) {
            return new Coupons(source);
        }

        @Override
        public Coupons[] newArray(int size) {
            return new Coupons[size];
        }
    };
}
