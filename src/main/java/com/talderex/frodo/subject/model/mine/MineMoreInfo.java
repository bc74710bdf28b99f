/*
 * Holds a uri, title and subtitle and copies the three strings through a Parcel in that order.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MineMoreInfo implements Parcelable {
    public String uri;
    public String title;
    /**
     * Gson fills this from the JSON key subtitle, while the Java field keeps the camel-case name.
     */
    @SerializedName(value = "subtitle")
    public String subTitle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
    }

    public MineMoreInfo() {
    }

    /**
     * Null strings survive the round trip, since Parcel writes and reads a null string as null.
     */
    protected MineMoreInfo(Parcel in) {
        this.uri = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
    }

    public static final Parcelable.Creator<MineMoreInfo> CREATOR = new Parcelable.Creator<MineMoreInfo>() {
        @Override
        public MineMoreInfo createFromParcel(Parcel source) {
            return new MineMoreInfo(source);
        }

        @Override
        public MineMoreInfo[] newArray(int size) {
            return new MineMoreInfo[size];
        }
    };
}
