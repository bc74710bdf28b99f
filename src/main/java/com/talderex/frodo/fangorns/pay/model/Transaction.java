/*
 * Represents one transaction as parsed from JSON: a trade id, a numeric status with its display
 * text, an amount, a link target, trade and transfer types, a comment, sender and receiver users,
 * and a creation time. The class extends BaseFeedableItem and is Parcelable. writeToParcel and the
 * protected Parcel constructor move the eleven fields declared here in one fixed order, passing
 * flags through to the nested target and users.
 */
package com.talderex.frodo.fangorns.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class Transaction extends BaseFeedableItem implements Parcelable {
    @SerializedName("trade_id")
    public String tradeId;
    /**
     * status is the raw code and statusStr holds the text for it. Nothing here keeps the two in
     * step.
     */
    public int status;
    @SerializedName("status_str")
    public String statusStr;
    /**
     * A float amount, so fractional values are approximate.
     */
    public float amount;
    public TransactionTarget target;
    @SerializedName("trade_type")
    public String tradeType;
    public String comment;
    public User sender;
    public User receiver;
    /**
     * created_at arrives as a string and is stored unparsed.
     */
    @SerializedName("created_at")
    public String createTime;
    @SerializedName("trans_type")
    public String transType;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tradeId);
        dest.writeInt(this.status);
        dest.writeString(this.statusStr);
        dest.writeFloat(this.amount);
        dest.writeParcelable(this.target, flags);
        dest.writeString(this.tradeType);
        dest.writeString(this.comment);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeString(this.createTime);
        dest.writeString(this.transType);
    }

    public Transaction() {
    }

    protected Transaction(Parcel in) {
        this.tradeId = in.readString();
        this.status = in.readInt();
        this.statusStr = in.readString();
        this.amount = in.readFloat();
        this.target = in.readParcelable(TransactionTarget.class.getClassLoader());
        this.tradeType = in.readString();
        this.comment = in.readString();
        // sender and receiver are both read with User's class loader, and either may come back
        // null if null was written.
        this.sender = in.readParcelable(User.class.getClassLoader());
        this.receiver = in.readParcelable(User.class.getClassLoader());
        this.createTime = in.readString();
        this.transType = in.readString();
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
