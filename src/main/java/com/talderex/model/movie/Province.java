/*
 * Describes a province and its list of cities, parsed from JSON, and parcels both levels: the
 * province writes its name and then the city list, and each City writes its id and name. The
 * nested City has its own CREATOR, which readList finds through City's class loader. Each class
 * must keep its own write and read orders in step.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities, as the city picker lists them.
 */
public class Province extends JData {
    @Expose
    @SerializedName("province_name")
    public String provinceName;
    @Expose
    public List<City> cities;

    public Province() {
    }

    public Province(Parcel in) {
        super(in);
        provinceName = in.readString();
        cities = new ArrayList<City>();
        // cities is a new list that readList fills in place, one City for each written element.
        in.readList(cities, City.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(provinceName);
        dest.writeList(cities);
    }

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel source) {
            return new Province(source);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };

    /**
     * One city of a province; cityId is an int here and is 0 when the JSON lacks city_id.
     */
    public static class City extends JData {
        @Expose
        @SerializedName("city_id")
        public int cityId;
        @Expose
        @SerializedName("city_name")
        public String cityName;

        public City() {
        }

        public City(Parcel in) {
            super(in);
            // The id is read first because writeToParcel writes it before the name.
            cityId = in.readInt();
            cityName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(cityId);
            dest.writeString(cityName);
        }

        public static final Creator<City> CREATOR = new Creator<City>() {
            @Override
            public City createFromParcel(Parcel source) {
                return new City(source);
            }

            @Override
            public City[] newArray(int size) {
                return new City[size];
            }
        };
    }
}
