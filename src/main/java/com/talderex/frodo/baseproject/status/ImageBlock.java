/*
 * Gson-mapped, Parcelable holder for a status card's images, with a numeric count and its display
 * string. The parcel constructor reads images, countStr and count in the same order writeToParcel
 * writes them, so a change to one must be made in the other.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageBlock implements Parcelable {

    @SerializedName("count_str")
    public String countStr;
    /**
     * Maps to the JSON key "count" through its field name.
     */
    public int count;
    /**
     * Starts as an empty list, so an object made through the no-arg constructor still has a list
     * when the JSON has no "images" key.
     */
    public ArrayList<StatusCardImage> images = new ArrayList<>();

    public ImageBlock() {

    }

    protected ImageBlock(Parcel in) {
        images = in.createTypedArrayList(StatusCardImage.CREATOR);
        countStr = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
        dest.writeString(countStr);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageBlock> CREATOR = new Creator<ImageBlock>() {
        @Override
        public ImageBlock createFromParcel(Parcel in) {
            return new ImageBlock(in);
        }

        @Override
        public ImageBlock[] newArray(int size) {
            return new ImageBlock[size];
        }
    };
}
