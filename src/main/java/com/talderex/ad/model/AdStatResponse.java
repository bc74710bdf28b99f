/*
 * Holds a single integer read from JSON key r and carries it across Parcel boundaries as one int.
 */
package com.talderex.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdStatResponse implements Parcelable {

    @Expose
    @SerializedName(value = "r")
    public int response;

    public static Parcelable.Creator<AdStatResponse> CREATOR = new Parcelable.Creator<AdStatResponse>() {
        public final AdStatResponse createFromParcel(Parcel in) {
            return new AdStatResponse(in);
        }

        public final AdStatResponse[] newArray(int size) {
            return new AdStatResponse[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(response);
    }

    /**
     * This is the only constructor, so code outside the class cannot call new; it reads back the
     * one int that writeToParcel writes.
     */
    private AdStatResponse(Parcel in) {
        response = in.readInt();
    }

    @Override
    public String toString() {
        return "adstatresponse:{r:" + response + "}";
    }
}
