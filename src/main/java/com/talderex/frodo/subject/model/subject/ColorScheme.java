/*
 * Holds a color palette read from JSON (light and dark primary colors, a secondary color and a
 * dark flag) and carries it across a Parcel. CREATOR rebuilds it with the private constructor,
 * which must read the three strings and the flag byte in the order writeToParcel writes them.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColorScheme implements Parcelable {
    @SerializedName("primary_color_light")
    public String primaryColorLight;

    @SerializedName("primary_color_dark")
    public String primaryColorDark;

    @SerializedName("secondary_color")
    public String secondaryColor;

    @SerializedName("is_dark")
    public boolean isDark;

    public ColorScheme() {
    }

    private ColorScheme(Parcel parcel) {
        primaryColorLight = parcel.readString();
        primaryColorDark = parcel.readString();
        secondaryColor = parcel.readString();
        // Only the byte 0x01 reads back as true; writeToParcel writes 0x01 for true and 0x00 for
        // false.
        isDark = parcel.readByte() == (byte) 0x01;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryColorLight);
        dest.writeString(primaryColorDark);
        dest.writeString(secondaryColor);
        dest.writeByte((byte)(isDark ? 0x01 : 0x00));
    }

    public static Creator<ColorScheme> CREATOR = new Creator<ColorScheme>() {
        @Override
        public ColorScheme createFromParcel(Parcel source) {
            return new ColorScheme(source);
        }

        @Override
        public ColorScheme[] newArray(int size) {
            return new ColorScheme[size];
        }
    };
}
