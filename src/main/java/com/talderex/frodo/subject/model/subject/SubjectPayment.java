/*
 * Carries a payment entry of three strings (price, method and description) and parcels them; a
 * SubjectVendor holds a list of these.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectPayment implements Parcelable {
    public String price;
    public String method;
    public String description;

    /**
     * Reads price, method and description in the order writeToParcel writes them. Any of them can
     * be null if written as null.
     */
    protected SubjectPayment(Parcel in) {
        price = in.readString();
        method = in.readString();
        description = in.readString();
    }

    public static final Creator<SubjectPayment> CREATOR = new Creator<SubjectPayment>() {
        @Override
        public SubjectPayment createFromParcel(Parcel in) {
            return new SubjectPayment(in);
        }

        @Override
        public SubjectPayment[] newArray(int size) {
            return new SubjectPayment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(method);
        dest.writeString(description);
    }
}
