/*
 * Carries a price, description and payment method as strings and passes them between components as
 * a Parcelable.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkynetPayment implements Parcelable {

    public String price;
    public String description;
    public String method;

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps the values.
     */
    protected SkynetPayment(Parcel in) {
        price = in.readString();
        description = in.readString();
        method = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(method);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkynetPayment> CREATOR = new Creator<SkynetPayment>() {
        @Override
        public SkynetPayment createFromParcel(Parcel in) {
            return new SkynetPayment(in);
        }

        @Override
        public SkynetPayment[] newArray(int size) {
            return new SkynetPayment[size];
        }
    };

}
