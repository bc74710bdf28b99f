/*
 * Ticket data for an event, a URL and a display price string, which Event parcels as a nested
 * Parcelable.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class EventTicket implements Parcelable {

    public String url;

    /**
     * Price text from the display_price JSON key, kept as a string rather than a number.
     */
    @com.google.gson.annotations.SerializedName("display_price")
    public String displayPrice;

    public static Parcelable.Creator<EventTicket> CREATOR = new Creator<EventTicket>() {
        @Override
        public EventTicket createFromParcel(Parcel source) {
            return new EventTicket(source);
        }

        @Override
        public EventTicket[] newArray(int size) {
            return new EventTicket[size];
        }
    };

    /**
     * Reads url then displayPrice, the order writeToParcel writes them.
     */
    protected EventTicket(Parcel in) {
        this.url = in.readString();
        this.displayPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.displayPrice);
    }
}
