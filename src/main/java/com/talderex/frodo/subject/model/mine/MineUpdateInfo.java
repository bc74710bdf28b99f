/*
 * Holds a title and an updating flag filled by Gson from is_updating, and copies them through a
 * Parcel as a string then a byte.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MineUpdateInfo implements Parcelable {
    public String title;
    @SerializedName(value = "is_updating")
    public boolean isUpdating;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeByte(this.isUpdating ? (byte) 1 : (byte) 0);
    }

    public MineUpdateInfo() {
    }

    protected MineUpdateInfo(Parcel in) {
        this.title = in.readString();
        // The flag was written as 1 or 0, so comparing with zero restores it; the string must be
        // read first to match the write order.
        this.isUpdating = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MineUpdateInfo> CREATOR = new Parcelable.Creator<MineUpdateInfo>() {
        @Override
        public MineUpdateInfo createFromParcel(Parcel source) {
            return new MineUpdateInfo(source);
        }

        @Override
        public MineUpdateInfo[] newArray(int size) {
            return new MineUpdateInfo[size];
        }
    };
}
