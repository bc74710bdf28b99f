/*
 * Place models a location with its submitter, area, coordinates, counts and tags; Gson maps it
 * from JSON and it travels through Android Parcels. The Parcel layout is ten strings, two ints,
 * one boolean and two floats, then the submitter and area as nested Parcelables, and finally the
 * tag list. writeToParcel and the Parcel constructor must keep that sequence, and neither writes
 * nor reads any base JData data.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.Author;
import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Place extends JData implements Parcelable {
    @Expose
    @SerializedName("create_time")
    public String createTime;
    @Expose
    @SerializedName("liked_count")
    public int likedCount;
    @Expose
    public Author submitter;
    @Expose
    @SerializedName("liked")
    public boolean isLiked;
    @Expose
    @SerializedName("first_discovery")
    public String firstDiscovery;
    @Expose
    public String address;
    @Expose
    public String alt;
    @Expose
    public String id;
    @Expose
    public String desc;
    @Expose
    public String category;
    @Expose
    public String name;
    @Expose
    public float longitude;
    @Expose
    public Area area;
    @Expose
    public float latitude;
    @Expose
    @SerializedName("picture_url")
    public String pictureUrl;
    @Expose
    @SerializedName("map_url")
    public String mapUrl;
    @Expose
    @SerializedName("discoveries_count")
    public int discoveriesCount;
    @Expose
    public List<String> tags;

    public Place() {
    }

    public Place(Parcel p) {
        // Slots: 0 createTime, 1 firstDiscovery, 2 address, 3 alt, 4 id, 5 desc, 6 category, 7
        // name, 8 pictureUrl, 9 mapUrl. The length must stay ten to match the written array.
        String[] data = new String[10];
        p.readStringArray(data);
        createTime = data[0];
        firstDiscovery = data[1];
        address = data[2];
        alt = data[3];
        id = data[4];
        desc = data[5];
        category = data[6];
        name = data[7];
        pictureUrl = data[8];
        mapUrl = data[9];

        // 0 likedCount, 1 discoveriesCount.
        int[] data2 = new int[2];
        p.readIntArray(data2);
        likedCount = data2[0];
        discoveriesCount = data2[1];

        boolean[] data3 = new boolean[1];
        p.readBooleanArray(data3);
        isLiked = data3[0];

        // Slot 0 is longitude and slot 1 is latitude, the opposite of Area, so take care when
        // copying code between the two.
        float[] data4 = new float[2];
        p.readFloatArray(data4);
        longitude = data4[0];
        latitude = data4[1];

        submitter = p.readParcelable(Author.class.getClassLoader());
        // area is rebuilt through Area.CREATOR and comes back null when none was written.
        area = p.readParcelable(Area.class.getClassLoader());

        // Tags go into this empty list, and a tag list that was null when written reads back empty
        // rather than null.
        tags = new ArrayList<String>(0);
        p.readList(tags, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array must list the fields in the same slot order in which the constructor assigns
        // them.
        dest.writeStringArray(new String[]{createTime, firstDiscovery, address, alt, id, desc, category, name,
                pictureUrl, mapUrl});
        dest.writeIntArray(new int[]{likedCount, discoveriesCount});
        dest.writeBooleanArray(new boolean[]{isLiked});
        // Longitude goes first, matching the read side.
        dest.writeFloatArray(new float[]{longitude, latitude});

        dest.writeParcelable(submitter, flags);
        dest.writeParcelable(area, flags);
        dest.writeList(tags);
    }


    @Override
    public String toString() {
        return "Place{" +
                "isLiked=" + isLiked +
                ", submitter=" + submitter +
                ", createTime='" + createTime + '\'' +
                ", firstDiscovery='" + firstDiscovery + '\'' +
                ", address='" + address + '\'' +
                ", alt='" + alt + '\'' +
                ", id='" + id + '\'' +
                ", desc='" + desc + '\'' +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", area=" + area +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", mapUrl='" + mapUrl + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", likedCount=" + likedCount +
                ", discoveriesCount=" + discoveriesCount +
                ", tags=" + tags +
                '}';
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
