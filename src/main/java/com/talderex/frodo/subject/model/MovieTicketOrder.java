/*
 * Holds one seat-selection movie ticket order parsed from JSON, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order. That order differs from the declaration order, so a new field
 * has to be added at the same position in both.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.Movie;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// 选座订单
public class MovieTicketOrder implements Parcelable {
    public String id;
    public String status;

    public String url;
    public String language;

    // 选座订单电影对象
    public com.talderex.frodo.subject.model.subject.Movie target;

    public String duration;
    public String datetime;

    // 选座订单核销码
    @SerializedName("verify_code")
    public ArrayList<MovieTicketVerifyCode> verifyCodes;

    public String version;

    public MovieTicketOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.url);
        // version goes right after url here, not in declaration order, and the constructor reads
        // it back from that same slot.
        dest.writeString(this.version);
        dest.writeParcelable(this.target, 0);
        dest.writeString(this.language);
        dest.writeString(this.duration);
        dest.writeString(this.datetime);
        // The list goes through Java serialization, so every verify code in it must be
        // Serializable or writing throws; a null list reads back as null.
        dest.writeSerializable(this.verifyCodes);
    }

    private MovieTicketOrder(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.target = in.readParcelable(Movie.class.getClassLoader());
        this.language = in.readString();
        this.duration = in.readString();
        this.datetime = in.readString();
        // Unchecked cast, because readSerializable returns Object; it restores the list type
        // written above.
        this.verifyCodes = (ArrayList<MovieTicketVerifyCode>) in.readSerializable();
    }

    public static final Parcelable.Creator<MovieTicketOrder> CREATOR = new Parcelable.Creator<MovieTicketOrder>() {
        @Override
        public MovieTicketOrder createFromParcel(Parcel source) {
            return new MovieTicketOrder(source);
        }

        @Override
        public MovieTicketOrder[] newArray(int size) {
            return new MovieTicketOrder[size];
        }
    };
}
