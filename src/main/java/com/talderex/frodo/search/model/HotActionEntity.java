/*
 * Holds a title, uri and search_type value read from JSON and moves them through a Parcel in the
 * fixed order title, uri, searchType. The only declared constructor reads from a Parcel.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotActionEntity implements Parcelable {
    public String title;
    public String uri;
    @SerializedName("search_type")
    public String searchType;

    /**
     * Must mirror writeToParcel; all three fields are strings, so a changed order would not fail
     * but would silently exchange values.
     */
    protected HotActionEntity(Parcel in) {
        title = in.readString();
        uri = in.readString();
        searchType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(searchType);
    }

    public static final Creator<HotActionEntity> CREATOR = new Creator<HotActionEntity>() {
        @Override
        public HotActionEntity createFromParcel(Parcel in) {
            return new HotActionEntity(in);
        }

        @Override
        public HotActionEntity[] newArray(int size) {
            return new HotActionEntity[size];
        }
    };

    @Override
    public String toString() {
        return "HotActionEntity{" +
                "title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
