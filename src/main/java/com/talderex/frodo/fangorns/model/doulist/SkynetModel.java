/*
 * Holds the play uri and video count that Gson reads by their JSON names, and passes them through
 * Parcels as one string followed by one int.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The video-play entry of a doulist or subject collection: the uri that plays it and how many videos it holds.
 */
public class SkynetModel implements Parcelable {

    public static final Creator<SkynetModel> CREATOR = new Creator<SkynetModel>() {
        @Override
        public SkynetModel createFromParcel(Parcel in) {
            return new SkynetModel(in);
        }

        @Override
        public SkynetModel[] newArray(int size) {
            return new SkynetModel[size];
        }
    };

    @SerializedName("play_uri")
    public String playUri;
    /**
     * Stays 0 when the JSON has no video_count key.
     */
    @SerializedName("video_count")
    public int videoCount;

    public SkynetModel() {
    }

    protected SkynetModel(Parcel in) {
        // The string must be read before the int because it is written first; reading them in
        // another order would misread the parcel.
        playUri = in.readString();
        videoCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playUri);
        dest.writeInt(videoCount);
    }
}
