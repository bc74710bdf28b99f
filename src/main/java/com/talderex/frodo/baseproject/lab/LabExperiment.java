/*
 * Holds one lab experiment entry, filled from JSON whose snake_case keys are mapped by
 * @SerializedName, and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, and booleans travel as single
 * bytes (1 for true, 0 for false). CREATOR rebuilds instances through that constructor.
 */
package com.talderex.frodo.baseproject.lab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabExperiment implements Parcelable {
    public String id;

    public String title;

    @SerializedName("is_enabled")
    public boolean isEnabled;

    @SerializedName("require_login")
    public boolean requireLogin;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("more_info")
    public String moreInfo;

    public String desc;

    public boolean graduated;

    /**
     * Leaves every field at its Java default: null strings and false flags.
     */
    public LabExperiment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same position in both, or every later field is read from the wrong bytes.
     */
    protected LabExperiment(Parcel in) {
        id = in.readString();
        title = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written by writeToParcel.
        isEnabled = in.readByte() != 0;
        requireLogin = in.readByte() != 0;
        imageUrl = in.readString();
        moreInfo = in.readString();
        desc = in.readString();
        graduated = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (requireLogin ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(moreInfo);
        dest.writeString(desc);
        dest.writeByte((byte) (graduated ? 1 : 0));
    }

    public static final Creator<LabExperiment> CREATOR = new Creator<LabExperiment>() {
        @Override
        public LabExperiment createFromParcel(Parcel in) {
            return new LabExperiment(in);
        }

        @Override
        public LabExperiment[] newArray(int size) {
            return new LabExperiment[size];
        }
    };
}
