/*
 * Gathers what one seat page receives in a single Gson-parsed response, and carries it through
 * Parcels. The outer class holds the phone string and five nested objects, each written with
 * writeParcelable after the parent's state and read back in that order. Three nested classes,
 * SeatGraph, StaticSeatGraph and Vendor, follow the same pattern on their own, so the whole tree
 * is flattened into one Parcel by recursion.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule's seat page: the hall's static seat layout (cached by version), the sold seats, the user's pending order and the ticket vendor.
 */
public class Ticket extends JData {
    @Expose
    public String phone;
    @Expose
    public Order order;
    @Expose
    public Schedule schedule;
    /**
     * Maps the seat_graph key; this object holds only the sold seats.
     */
    @Expose
    @SerializedName("seat_graph")
    public SeatGraph seatGraph;
    /**
     * Maps static_seat_graph; this object holds the layout and its version number.
     */
    @Expose
    @SerializedName("static_seat_graph")
    public StaticSeatGraph staticSeatGraph;
    @Expose
    public Vendor vendor;

    public Ticket() {
    }

    public Ticket(Parcel in) {
        super(in);
        phone = in.readString();
        // Each readParcelable uses the declared type's loader to find the class named in the
        // stream; the five reads must stay in the same sequence as the writes.
        order = in.readParcelable(Order.class.getClassLoader());
        schedule = in.readParcelable(Schedule.class.getClassLoader());
        seatGraph = in.readParcelable(SeatGraph.class.getClassLoader());
        staticSeatGraph = in.readParcelable(StaticSeatGraph.class.getClassLoader());
        vendor = in.readParcelable(Vendor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phone);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(schedule, flags);
        dest.writeParcelable(seatGraph, flags);
        dest.writeParcelable(staticSeatGraph, flags);
        dest.writeParcelable(vendor, flags);
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    /**
     * Holds the sold seats as a list of Seats objects, read from the sold_seat_ids key.
     */
    public static class SeatGraph extends JData {
        @Expose
        @SerializedName("sold_seat_ids")
        public List<Seats> soldSeatIds;

        public SeatGraph() {
        }

        public SeatGraph(Parcel in) {
            super(in);
            // A new list is made before readList, so soldSeatIds is non-null after unparceling.
            soldSeatIds = new ArrayList<Seats>();
            in.readList(soldSeatIds, Seats.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeList(soldSeatIds);
        }

        public static final Creator<SeatGraph> CREATOR = new Creator<SeatGraph>() {
            @Override
            public SeatGraph createFromParcel(Parcel source) {
                return new SeatGraph(source);
            }

            @Override
            public SeatGraph[] newArray(int size) {
                return new SeatGraph[size];
            }
        };
    }

    /**
     * Holds a version number and the full seat list, parceled in that order.
     */
    public static class StaticSeatGraph extends JData {
        @Expose
        public int version;
        @Expose
        public List<Seats> seats;

        public StaticSeatGraph() {
        }

        public StaticSeatGraph(Parcel in) {
            super(in);
            // The int comes before the list here just as in writeToParcel; reversing one side
            // would read list data as the version.
            version = in.readInt();
            seats = new ArrayList<Seats>();
            in.readList(seats, Seats.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(version);
            dest.writeList(seats);
        }

        public static final Creator<StaticSeatGraph> CREATOR = new Creator<StaticSeatGraph>() {
            @Override
            public StaticSeatGraph createFromParcel(Parcel source) {
                return new StaticSeatGraph(source);
            }

            @Override
            public StaticSeatGraph[] newArray(int size) {
                return new StaticSeatGraph[size];
            }
        };
    }

    /**
     * Holds two strings, info then logo, and parcels them in that order after the parent's state.
     */
    public static class Vendor extends JData {
        @Expose
        public String info;
        @Expose
        public String logo;

        public Vendor() {
        }

        public Vendor(Parcel in) {
            super(in);
            // Both are strings, so only their order keeps info and logo apart.
            info = in.readString();
            logo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(info);
            dest.writeString(logo);
        }

        public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
            @Override
            public Vendor createFromParcel(Parcel source) {
                return new Vendor(source);
            }

            @Override
            public Vendor[] newArray(int size) {
                return new Vendor[size];
            }
        };
    }
}
