/*
 * Groups update, index, group and date sections plus a quick-mark flag, filled by Gson from the
 * snake_case keys in the annotations. Each section goes into a Parcel as a nested Parcelable and
 * the flag as one byte, and the Parcel constructor reads them back in the same order.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MineHeaderInfo implements Parcelable {
    @SerializedName(value = "update_info")
    public MineUpdateInfo updateInfo;

    @SerializedName(value = "index_info")
    public MineIndexInfo indexInfo;

    /**
     * The group_info section reuses the MineMoreInfo type of uri, title and subtitle.
     */
    @SerializedName(value = "group_info")
    public MineMoreInfo groupInfo;

    @SerializedName(value = "show_quick_mark")
    public boolean showQuickMark;

    @SerializedName(value = "date_info")
    public MineDateInfo dateInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.updateInfo, flags);
        dest.writeParcelable(this.indexInfo, flags);
        dest.writeParcelable(this.groupInfo, flags);
        // The flag is stored as byte 1 or 0; the read below treats only 1 as true.
        dest.writeByte(this.showQuickMark ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.dateInfo, flags);
    }

    public MineHeaderInfo() {
    }

    protected MineHeaderInfo(Parcel in) {
        // A null section is written as null by writeParcelable and comes back as null here.
        this.updateInfo = in.readParcelable(MineUpdateInfo.class.getClassLoader());
        this.indexInfo = in.readParcelable(MineIndexInfo.class.getClassLoader());
        this.groupInfo = in.readParcelable(MineMoreInfo.class.getClassLoader());
        this.showQuickMark = in.readByte() == 1;
        this.dateInfo = in.readParcelable(MineDateInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MineHeaderInfo> CREATOR = new Parcelable.Creator<MineHeaderInfo>() {
        @Override
        public MineHeaderInfo createFromParcel(Parcel source) {
            return new MineHeaderInfo(source);
        }

        @Override
        public MineHeaderInfo[] newArray(int size) {
            return new MineHeaderInfo[size];
        }
    };
}
