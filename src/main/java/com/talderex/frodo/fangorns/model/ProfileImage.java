/*
 * Extends Image with a color string and an is_default flag mapped from JSON by Gson. Both are
 * appended after the fields that Image writes to a Parcel.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class ProfileImage extends Image {

    public String color;

    @SerializedName("is_default")
    public boolean isDefault;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must go first, because the Parcel constructor calls super(in)
        // before reading color and the flag.
        super.writeToParcel(dest, flags);
        dest.writeString(this.color);
        // The boolean is stored as one byte, 1 or 0, and is read back as true only for 1.
        dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
    }

    protected ProfileImage(Parcel in) {
        super(in);
        this.color = in.readString();
        this.isDefault = in.readByte() == 1;
    }

    public static Creator<ProfileImage> CREATOR = new Creator<ProfileImage>() {
        @Override
        public ProfileImage createFromParcel(Parcel source) {
            return new ProfileImage(source);
        }

        @Override
        public ProfileImage[] newArray(int size) {
            return new ProfileImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
