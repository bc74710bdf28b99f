/*
 * Describes one video source: its links, owner, release info, update time and a list of strings
 * taken from the sub_tabs key. The fields are mapped from JSON and passed between components as a
 * Parcel. The constructor reads all twelve fields in the same order writeToParcel writes them.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 片源
 */
public class SkynetVideoSource implements Parcelable {

    public String id;

    public String title;

    public String type;

    public String uri;

    public String url;

    @SerializedName(value = "sharing_url")
    public String sharingUrl;

    public int total;

    public User owner;

    @SerializedName(value = "source_kind")
    public String sourceKind;

    @SerializedName(value = "release_info")
    public String releaseInfo;

    /**
     * Parcelled with writeStringList and rebuilt with createStringArrayList, so the strings keep
     * their order. A null list that is written out reads back as null.
     */
    @SerializedName(value = "sub_tabs")
    public List<String> tabIds = new ArrayList<>();

    @SerializedName(value = "updated_at")
    public String updateAt;

    protected SkynetVideoSource(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        uri = in.readString();
        url = in.readString();
        sharingUrl = in.readString();
        // total is the only int field, and it sits between sharingUrl and owner in both the read
        // and the write.
        total = in.readInt();
        // owner is written with writeParcelable and read with User's class loader, so its recorded
        // class can be resolved when it is rebuilt.
        owner = in.readParcelable(User.class.getClassLoader());
        sourceKind = in.readString();
        releaseInfo = in.readString();
        tabIds = in.createStringArrayList();
        updateAt = in.readString();
    }

    public static final Creator<SkynetVideoSource> CREATOR = new Creator<SkynetVideoSource>() {
        @Override
        public SkynetVideoSource createFromParcel(Parcel in) {
            return new SkynetVideoSource(in);
        }

        @Override
        public SkynetVideoSource[] newArray(int size) {
            return new SkynetVideoSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(sharingUrl);
        dest.writeInt(total);
        dest.writeParcelable(owner, flags);
        dest.writeString(sourceKind);
        dest.writeString(releaseInfo);
        dest.writeStringList(tabIds);
        dest.writeString(updateAt);
    }
}
