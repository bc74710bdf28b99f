/*
 * Holds a deep link target and its click-tracking URLs. Gson fills it through the serialized
 * names, and it moves between components as a Parcelable whose read order mirrors its write order.
 */
package com.talderex.frodo.baseproject.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkInfo implements Parcelable {
    @SerializedName("deeplink_url")
    public String deepLinkUrl;
    @SerializedName("deeplink_clicks")
    public List<String> deepLinkClicks = new ArrayList<>();

    public DeepLinkInfo() {
    }

    /**
     * Reads the URL first and then the list, in the same order writeToParcel writes them; changing
     * one order without the other shifts every later value.
     */
    protected DeepLinkInfo(Parcel in) {
        deepLinkUrl = in.readString();
        deepLinkClicks = in.createStringArrayList();
    }

    public static final Creator<DeepLinkInfo> CREATOR = new Creator<DeepLinkInfo>() {
        @Override
        public DeepLinkInfo createFromParcel(Parcel in) {
            return new DeepLinkInfo(in);
        }

        @Override
        public DeepLinkInfo[] newArray(int size) {
            return new DeepLinkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deepLinkUrl);
        dest.writeStringList(deepLinkClicks);
    }
}
