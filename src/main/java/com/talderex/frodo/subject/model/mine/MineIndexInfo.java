/*
 * Holds a count and a milestone flag filled by Gson from index_count and is_milestone, and copies
 * them through a Parcel as an int then a byte.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MineIndexInfo implements Parcelable {
    @SerializedName(value = "index_count")
    public int indexCount;

    @SerializedName(value = "is_milestone")
    public boolean isMileStone;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.indexCount);
        dest.writeByte(this.isMileStone ? (byte) 1 : (byte) 0);
    }

    public MineIndexInfo() {
    }

    protected MineIndexInfo(Parcel in) {
        this.indexCount = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0, so a written true
        // reads back true.
        this.isMileStone = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MineIndexInfo> CREATOR = new Parcelable.Creator<MineIndexInfo>() {
        @Override
        public MineIndexInfo createFromParcel(Parcel source) {
            return new MineIndexInfo(source);
        }

        @Override
        public MineIndexInfo[] newArray(int size) {
            return new MineIndexInfo[size];
        }
    };
}
