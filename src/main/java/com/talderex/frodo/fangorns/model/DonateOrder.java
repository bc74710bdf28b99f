/*
 * One donation record: id, a float money amount, a comment, the success_at time, and sender and
 * receiver users. It can be parcelled, and write and read follow the same order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DonateOrder implements Parcelable {

    public String id;

    public float money;

    public String comment;

    @SerializedName(value = "success_at")
    public String successAt;

    public User sender;

    public User receiver;

    public DonateOrder() {
    }

    /**
     * The read order must mirror writeToParcel: id, money, comment, sender, receiver, then
     * successAt last, although successAt is declared before the users. Both users are nested
     * Parcelables that may be null and are read with User's class loader.
     */
    public DonateOrder(Parcel source) {
        id = source.readString();
        money = source.readFloat();
        comment = source.readString();
        sender = source.readParcelable(User.class.getClassLoader());
        receiver = source.readParcelable(User.class.getClassLoader());
        successAt = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(money);
        dest.writeString(comment);
        dest.writeParcelable(sender, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeString(successAt);
    }

    public static Creator<DonateOrder> CREATOR =
            new Creator<DonateOrder>() {
                @Override
                public DonateOrder createFromParcel(Parcel source) {
                    return new DonateOrder(source);
                }

                @Override
                public DonateOrder[] newArray(int size) {
                    return new DonateOrder[size];
                }
            };

}
