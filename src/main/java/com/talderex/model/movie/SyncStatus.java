/*
 * Six boolean flags, one has and one check for each of three services, filled from snake_case JSON
 * keys by Gson. The flags cross Parcels as single bytes after the JData part. Read and write order
 * must stay the same in both methods.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which services a mark can be shared to (has*) and which the user picked (check*).
 */
public class SyncStatus extends JData {
    @Expose
    @SerializedName("has_shuo")
    public boolean hasShuo;
    @Expose
    @SerializedName("has_sina")
    public boolean hasSina;
    @Expose
    @SerializedName("has_tencent")
    public boolean hasTencent;
    @Expose
    @SerializedName("check_shuo")
    public boolean checkShuo;
    @Expose
    @SerializedName("check_sina")
    public boolean checkSina;
    @Expose
    @SerializedName("check_tencent")
    public boolean checkTencent;

    public SyncStatus() {
    }

    /**
     * Reads the three has flags first and then the three check flags, the order writeToParcel
     * writes them. Every flag is a byte, so swapping any two reads silently swaps their values
     * instead of failing.
     */
    public SyncStatus(Parcel in) {
        super(in);
        hasShuo = in.readByte() != 0;
        hasSina = in.readByte() != 0;
        hasTencent = in.readByte() != 0;
        checkShuo = in.readByte() != 0;
        checkSina = in.readByte() != 0;
        checkTencent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag is written as one byte, 1 for true and 0 for false, which the constructor's !=
        // 0 test turns back into a boolean.
        dest.writeByte((byte) (hasShuo ? 1 : 0));
        dest.writeByte((byte) (hasSina ? 1 : 0));
        dest.writeByte((byte) (hasTencent ? 1 : 0));
        dest.writeByte((byte) (checkShuo ? 1 : 0));
        dest.writeByte((byte) (checkSina ? 1 : 0));
        dest.writeByte((byte) (checkTencent ? 1 : 0));
    }

    public static final Creator<SyncStatus> CREATOR = new Creator<SyncStatus>() {
        @Override
        public SyncStatus createFromParcel(Parcel source) {
            return new SyncStatus(source);
        }

        @Override
        public SyncStatus[] newArray(int size) {
            return new SyncStatus[size];
        }
    };
}
