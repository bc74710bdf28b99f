/*
 * Extends Cinema with detail fields such as policies, opening time, directions, hall counts and
 * cast devices, all mapped from JSON. The Parcel constructor first lets Cinema read the whole base
 * layout, then reads nine strings, two ints and the castDevice list. writeToParcel calls Cinema's
 * writer and then writes these in the same order.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CinemaCompact extends Cinema implements Parcelable {
    @Expose
    @SerializedName("discount_policy")
    public String discountPolicy;

    @Expose
    public String parking;

    @Expose
    public String website;

    @SerializedName("online_ticket")
    @Expose
    public String onlineTicket;

    @Expose
    public String desc;

    @SerializedName("member_policy")
    @Expose
    public String memberPolicy;

    @Expose
    public String intro;

    @Expose
    public String opentime;

    @SerializedName("cast_device")
    @Expose
    public List<String> castDevice;

    @SerializedName("how_to_drive")
    @Expose
    public String howToDrive;

    @SerializedName("hall_count")
    @Expose
    public int hallCount;

    @SerializedName("vip_hall_count")
    @Expose
    public int vipHallCount;

    public CinemaCompact() {
    }

    public CinemaCompact(Parcel in) {
        super(in);
        // The strings are read in the order opentime, website, onlineTicket, howToDrive, parking,
        // desc, discountPolicy, memberPolicy, intro, which differs from the order the fields are
        // declared in. writeToParcel must list them identically, and the array must have exactly
        // nine slots.
        String[] stringJField = new String[9];
        in.readStringArray(stringJField);
        this.opentime = stringJField[0];
        this.website = stringJField[1];
        this.onlineTicket = stringJField[2];
        this.howToDrive = stringJField[3];
        this.parking = stringJField[4];
        this.desc = stringJField[5];
        this.discountPolicy = stringJField[6];
        this.memberPolicy = stringJField[7];
        this.intro = stringJField[8];

        // hallCount is at index 0 and vipHallCount at index 1.
        int[] intJField = new int[2];
        in.readIntArray(intJField);
        this.hallCount = intJField[0];
        this.vipHallCount = intJField[1];

        // Created before reading because readList fills the list it is given.
        this.castDevice = new ArrayList<String>();
        in.readList(this.castDevice, String.class.getClassLoader());
    }

    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{this.opentime,
                this.website,
                this.onlineTicket,
                this.howToDrive,
                this.parking,
                this.desc,
                this.discountPolicy,
                this.memberPolicy,
                this.intro});
        // The ints follow the string array and come before castDevice, and the constructor reads
        // them in that sequence.
        dest.writeIntArray(new int[]{this.hallCount, this.vipHallCount});
        dest.writeList(this.castDevice);
    }

    /**
     * This creator builds a CinemaCompact, so a parcel written by this class has to be read
     * through it. Reading it through Cinema's creator would stop after the base fields.
     */
    public static final Creator<CinemaCompact> CREATOR = new Creator<CinemaCompact>() {
        @Override
        public CinemaCompact createFromParcel(Parcel source) {
            return new CinemaCompact(source);
        }

        @Override
        public CinemaCompact[] newArray(int size) {
            return new CinemaCompact[size];
        }
    };

    @Override
    public String toString() {
        return "CinemaCompact{" +
                "opentime='" + opentime + '\'' +
                ", castDevice=" + castDevice +
                ", website='" + website + '\'' +
                ", hallCount='" + hallCount + '\'' +
                ", onlineTicket='" + onlineTicket + '\'' +
                ", howToDrive='" + howToDrive + '\'' +
                ", parking='" + parking + '\'' +
                ", desc='" + desc + '\'' +
                ", discountPolicy='" + discountPolicy + '\'' +
                ", memberPolicy='" + memberPolicy + '\'' +
                ", intro='" + intro + '\'' +
                super.toString() +
                "} ";
    }
}
