/*
 * Holds normal and large image strings and an animated flag. Gson maps the JSON keys, and
 * Parcelable support carries the three fields in a fixed order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Image implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.normal);
        dest.writeString(this.large);
        // The animated flag travels as an int, 1 for true and 0 for false. The Parcel constructor
        // treats only 1 as true.
        dest.writeInt(this.isAnimated ? 1 : 0);
    }

    public String normal;

    public String large;

    @SerializedName("is_animated")
    public boolean isAnimated;

    public Image() {
    }

    /**
     * Reads in the same order that writeToParcel writes: normal, large, then the flag.
     */
    public Image(Parcel in) {
        this.normal = in.readString();
        this.large = in.readString();
        this.isAnimated = in.readInt() == 1;
    }

    /**
     * Always returns null in this class.
     */
    public String getImageDesc() {
        return null;
    }

    @Override
    public String toString() {
        return "Image{" +
                "normal='" + normal + '\'' +
                ", large='" + large + '\'' +
                ", isAnimated=" + isAnimated +
                '}';
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
