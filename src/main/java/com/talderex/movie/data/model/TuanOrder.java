/*
 * Describes one order placed for a deal: the ordering user, the TuanDeal itself, unit price,
 * quantity, amount, contact phone, service window, creation date and time, a status string and the
 * TuanEntry tokens issued for it. The ORDER_* constants name status strings that cover payment,
 * issuing, refund, cancellation and verification stages. Gson fills the order from JSON, and the
 * Parcelable methods copy it field by field in one fixed sequence that both sides must share.
 */
package com.talderex.movie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.movie.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TuanOrder extends JData implements Parcelable {
    public static final String ORDER_CREATED_AND_WAIT_PAY = "ORDER_CREATED_AND_WAIT_PAY";
    public static final String ORDER_PAYING = "ORDER_PAYING";
    public static final String ORDER_PAY_OK = "ORDER_PAY_OK";
    public static final String ORDER_PAY_FAIL = "ORDER_PAY_FAIL";
    public static final String ORDER_PAY_EXPIRED_AND_BE_REFUNDING = "ORDER_PAY_EXPIRED_AND_BE_REFUNDING";
    public static final String ORDER_PAY_AMOUNT_MISMATCH = "ORDER_PAY_AMOUNT_MISMATCH";
    public static final String ORDER_ISSUEING = "ORDER_ISSUEING";
    public static final String ORDER_ISSUED_OK = "ORDER_ISSUED_OK";
    public static final String ORDER_ISSUED_FAIL = "ORDER_ISSUED_FAIL";
    public static final String ORDER_REFUNDING = "ORDER_REFUNDING";
    public static final String ORDER_REFUND_OK = "ORDER_REFUND_OK";
    public static final String ORDER_REFUND_FAIL = "ORDER_REFUND_FAIL";
    public static final String ORDER_CANCELED_BY_SYS = "ORDER_CANCELED_BY_SYS";
    public static final String ORDER_CANCELED_BY_USER = "ORDER_CANCELED_BY_USER";
    public static final String ORDER_VERIFIED_FAIL = "ORDER_VERIFIED_FAIL";
    public static final String ORDER_VERIFIED_OK = "ORDER_VERIFIED_OK";

    @Expose
    public String id;
    @Expose
    public User user;
    /**
     * The nested deal is parceled through TuanDeal's own writeToParcel and Parcel constructor.
     */
    @Expose
    public TuanDeal deal;
    @Expose
    public double price;
    @Expose
    public String phone;
    @Expose
    public int quantity;
    @Expose
    public double amount;
    @Expose
    @SerializedName("service_stop_at")
    public String serviceStopAt;
    @Expose
    @SerializedName("service_start_at")
    public String serviceStartAt;
    @Expose
    @SerializedName("site_name")
    public String siteName;

    @Expose
    @SerializedName("createdDate")
    public String createdDate;
    @Expose
    @SerializedName("createdTime")
    public String createdTime;
    @Expose
    public String status;
    /**
     * Starts empty; the Parcel constructor replaces it with a fresh list before reading into it.
     */
    @Expose
    public List<TuanEntry> tokens = new ArrayList<TuanEntry>();

    /**
     * Boxed so that a value missing from the JSON stays null. Parceling turns that null into
     * false.
     */
    @Expose
    @SerializedName("can_be_used")
    public Boolean canBeUesd;
    @Expose
    @SerializedName("tuan_service_phone")
    public String servicePhone;

    public static Creator<TuanOrder> CREATOR = new Creator<TuanOrder>() {
        @Override
        public TuanOrder createFromParcel(Parcel source) {
            return new TuanOrder(source);
        }

        @Override
        public TuanOrder[] newArray(int size) {
            return new TuanOrder[size];
        }
    };

    public TuanOrder() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // writeParcelable records the class name ahead of the data, so a null user or deal is
        // written as null and read back as null.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(deal, flags);
        dest.writeDouble(price);
        dest.writeString(phone);
        dest.writeInt(quantity);
        dest.writeDouble(amount);
        dest.writeString(serviceStartAt);
        dest.writeString(serviceStopAt);
        dest.writeString(createdDate);
        dest.writeString(createdTime);
        dest.writeString(status);
        dest.writeList(tokens);
        dest.writeString(siteName);
        // Uses the same null-safe byte encoding as TuanDeal.isSelling.
        dest.writeByte(Boolean.TRUE.equals(canBeUesd) ? (byte) 1 : (byte) 0);
        dest.writeString(servicePhone);
    }

    /**
     * Mirrors writeToParcel; both methods must keep the same sequence, for example the id string
     * first, then user, deal, price and so on.
     */
    private TuanOrder(Parcel in) {
        id = in.readString();
        // Each nested object is read with its own class's loader so the platform can instantiate
        // the class recorded in the Parcel.
        user = in.readParcelable(User.class.getClassLoader());
        deal = in.readParcelable(TuanDeal.class.getClassLoader());
        price = in.readDouble();
        phone = in.readString();
        quantity = in.readInt();
        amount = in.readDouble();
        serviceStartAt = in.readString();
        serviceStopAt = in.readString();
        createdDate = in.readString();
        createdTime = in.readString();
        status = in.readString();
        // Replaces the initializer's list so the tokens hold only what was parceled.
        tokens = new ArrayList<TuanEntry>();
        in.readList(tokens, TuanEntry.class.getClassLoader());
        siteName = in.readString();
        // Any non-zero byte reads as true, so the field is never null after this.
        canBeUesd = in.readByte() != 0;
        servicePhone = in.readString();
    }

    /**
     * Joins every field, the nested user, deal and tokens included, into one line.
     */
    @Override
    public String toString() {
        return "TuanOrder{" + "id='" + id + '\'' + ", user=" + user + ", deal=" + deal + ", price="
                + price + ", phone='" + phone + '\'' + ", quantity=" + quantity + ", amount="
                + amount + ", serviceStartAt='" + serviceStartAt + '\'' + ", serviceStopAt='"
                + serviceStopAt + '\'' + ", createdDate='" + createdDate + '\'' + ", createdTime='"
                + createdTime + '\'' + ", status=" + status + ", tokens=" + tokens + ", siteName ="
                + siteName + ", canBeUsed=" + canBeUesd + ", servicePhone=" + servicePhone + '}';
    }
}
