/*
 * Area models a named region with coordinates, counts and a settled flag; Gson maps it from JSON
 * and it travels through Parcels. For the Parcel, fields are grouped by type: two floats, six
 * strings, two ints, one boolean. writeToParcel and the Parcel constructor use that same order.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area extends JData implements Parcelable {
    @Expose
    public float latitude;
    @Expose
    public float longitude;
    @Expose
    @SerializedName("map_url")
    public String mapUrl;
    @Expose
    public String name;
    @Expose
    public String address;
    @Expose
    @SerializedName("places_count")
    public int placesCount;
    @Expose
    public String alt;
    @Expose
    @SerializedName("settled")
    public boolean isSettled;
    @Expose
    public String id;
    @Expose
    @SerializedName("settlers_count")
    public int settlersCount;
    @Expose
    public String district;

    public Area() {
    }

    /**
     * super.toString() is appended inside the braces, so the base class's own text follows
     * district directly, with no separator.
     */
    @Override
    public String toString() {
        return "Area{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", mapUrl='" + mapUrl + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", placesCount=" + placesCount +
                ", alt='" + alt + '\'' +
                ", isSettled=" + isSettled +
                ", id='" + id + '\'' +
                ", settlersCount=" + settlersCount +
                ", district='" + district + '\'' +
                super.toString() +
                "} ";
    }

    public Area(Parcel p) {
        // Slot 0 is latitude and slot 1 is longitude, the reverse of Place's float order.
        float[] data = new float[2];
        p.readFloatArray(data);
        latitude = data[0];
        longitude = data[1];

        // Slots: 0 mapUrl, 1 name, 2 address, 3 alt, 4 id, 5 district.
        String[] data1 = new String[6];
        p.readStringArray(data1);
        mapUrl = data1[0];
        name = data1[1];
        address = data1[2];
        alt = data1[3];
        id = data1[4];
        district = data1[5];

        // 0 placesCount, 1 settlersCount. isSettled follows as a one-slot boolean array.
        int[] data2 = new int[2];
        p.readIntArray(data2);
        placesCount = data2[0];
        settlersCount = data2[1];

        boolean[] data3 = new boolean[1];
        p.readBooleanArray(data3);
        isSettled = data3[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only Area's own fields are written, with no base-class data, so the constructor likewise
        // reads nothing for JData.
        dest.writeFloatArray(new float[]{latitude, longitude});
        dest.writeStringArray(new String[]{mapUrl, name, address, alt, id, district});
        dest.writeIntArray(new int[]{placesCount, settlersCount});
        dest.writeBooleanArray(new boolean[]{isSettled});
    }

    /**
     * Place uses this to rebuild its nested area.
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
