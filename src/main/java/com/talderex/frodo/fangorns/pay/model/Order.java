/*
 * Describes an order as parsed from JSON: its identity, prices, balances, purchased target,
 * optional voucher and share card, and follow-up data such as a failure reason and a callback URI.
 * writeToParcel and the private Parcel constructor form one fixed sequence of 23 values. Any field
 * added, removed or moved in one must be mirrored in the other at the same position, or every
 * later value is read from the wrong bytes. Nested objects go out through writeParcelable and come
 * back with the class loader of their own type.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单
 */
public class Order implements Parcelable {

    @Expose
    public String id;

    @Expose
    public String title;

    @Expose
    public String annotation;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    public double amount;

    @Expose
    public double price;

    @Expose
    @SerializedName("orig_price")
    public double origPrice;

    @Expose
    @SerializedName("discount_reason")
    public String discountReason;

    @Expose
    public String status;

    @Expose
    public String currency;

    @Expose
    @SerializedName("target_title")
    public String targetTitle;

    @Expose
    @SerializedName("target_sub_title")
    public String targetSubTitle;

    @Expose
    public OrderTarget target;

    public Voucher voucher;

    /**
     * A plain int read from usable_vouchers_count, so a missing key leaves it at 0.
     */
    @SerializedName(value = "usable_vouchers_count")
    public int usableVouchersCount;

    @Expose
    @SerializedName("cny_balance")
    public double cnyBalance;

    @Expose
    @SerializedName("kad_balance")
    public double kadBalance;

    @Expose
    @SerializedName("send_status")
    public boolean sendStatus;

    @Expose
    @SerializedName("support_send_status")
    public boolean supportSendStatus;

    @Expose
    @SerializedName("share_card")
    public ShareCard shareCard;

    @SerializedName("failure_reason")
    public String failureReason;

    @SerializedName("member_discount_info")
    public MemberDiscountInfo memberDiscountInfo;

    @SerializedName("callback_uri")
    public String callbackUri;

    public Order() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.annotation);
        dest.writeString(this.userId);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.price);
        dest.writeDouble(this.origPrice);
        dest.writeString(this.discountReason);
        dest.writeString(this.status);
        dest.writeString(this.currency);
        dest.writeString(this.targetTitle);
        dest.writeString(this.targetSubTitle);
        // writeParcelable stores the class name before the object and accepts null, so target,
        // voucher, shareCard and memberDiscountInfo may each be absent and come back as null.
        dest.writeParcelable(this.target, 0);
        dest.writeParcelable(this.voucher, 0);
        dest.writeInt(this.usableVouchersCount);
        dest.writeDouble(this.cnyBalance);
        dest.writeDouble(this.kadBalance);
        // Booleans travel as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.sendStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportSendStatus ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareCard, 0);
        dest.writeString(this.failureReason);
        dest.writeParcelable(this.memberDiscountInfo, flags);
        dest.writeString(this.callbackUri);
    }

    /**
     * This constructor is private, so callers build instances only through CREATOR or the no-arg
     * constructor.
     */
    private Order(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.annotation = in.readString();
        this.userId = in.readString();
        this.amount = in.readDouble();
        this.price = in.readDouble();
        this.origPrice = in.readDouble();
        this.discountReason = in.readString();
        this.status = in.readString();
        this.currency = in.readString();
        this.targetTitle = in.readString();
        this.targetSubTitle = in.readString();
        // Each nested read passes the loader of the expected class so that the stored class name
        // can be resolved.
        this.target = in.readParcelable(OrderTarget.class.getClassLoader());
        this.voucher = in.readParcelable(Voucher.class.getClassLoader());
        this.usableVouchersCount = in.readInt();
        this.cnyBalance = in.readDouble();
        this.kadBalance = in.readDouble();
        this.sendStatus = in.readByte() != 0;
        this.supportSendStatus = in.readByte() != 0;
        this.shareCard = in.readParcelable(ShareCard.class.getClassLoader());
        this.failureReason = in.readString();
        this.memberDiscountInfo = in.readParcelable(MemberDiscountInfo.class.getClassLoader());
        this.callbackUri = in.readString();
    }

    /**
     * Android uses this to rebuild an Order from a Parcel, and newArray serves typed array reads.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
