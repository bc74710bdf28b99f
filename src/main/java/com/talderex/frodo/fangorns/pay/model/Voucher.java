/*
 * Holds one wallet voucher as the server's JSON describes it, with Gson mapping the snake_case
 * keys through SerializedName, and carries it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with each boolean
 * as one byte and the targets as a typed list of OrderTarget, so any field that is added or moved
 * must change on both sides together.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A voucher of the wallet: its amount (a discount rate when amountType is 1), validity and the targets it can pay for.
 */
public class Voucher implements Parcelable {

    /**
     * Rebuilds vouchers from a Parcel through the protected constructor; newArray only sizes an
     * array whose slots are all null.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    public String id;
    public String name;
    public String type;
    public float amount;
    @SerializedName("amount_type")
    public int amountType;
    @SerializedName("minimum_amount")
    public float minimumAmount;
    @SerializedName("discount_amount")
    public float discountAmount;
    @SerializedName("effective_time")
    public String effectiveTime;
    @SerializedName("expiration_time")
    public String expirationTime;
    @SerializedName("can_use")
    public boolean canUse;
    @SerializedName("is_bound")
    public boolean isBound;
    @SerializedName("is_expired")
    public boolean isExpired;
    @SerializedName("is_used")
    public boolean isUsed;
    @SerializedName("target_uri")
    public String targetUri;
    public List<OrderTarget> targets = new ArrayList<>();

    public Voucher() {
    }

    protected Voucher(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        amount = in.readFloat();
        amountType = in.readInt();
        minimumAmount = in.readFloat();
        discountAmount = in.readFloat();
        effectiveTime = in.readString();
        expirationTime = in.readString();
        // A byte of 1 means true and anything else false, matching the 1 or 0 that writeToParcel
        // writes for canUse, isBound, isExpired and isUsed.
        canUse = in.readByte() == 1;
        isBound = in.readByte() == 1;
        isExpired = in.readByte() == 1;
        isUsed = in.readByte() == 1;
        targetUri = in.readString();
        // A null targets list is written as an absent list and comes back here as null rather than
        // empty, even though the field starts as an empty list.
        targets = in.createTypedArrayList(OrderTarget.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeFloat(amount);
        dest.writeInt(amountType);
        dest.writeFloat(minimumAmount);
        dest.writeFloat(discountAmount);
        dest.writeString(effectiveTime);
        dest.writeString(expirationTime);
        dest.writeByte((byte) (canUse ? 1 : 0));
        dest.writeByte((byte) (isBound ? 1 : 0));
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeByte((byte) (isUsed ? 1 : 0));
        dest.writeString(targetUri);
        dest.writeTypedList(targets);
    }
}
