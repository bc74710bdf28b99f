/*
 * Parcelable group of status card images plus a count string; the parcel carries the image list
 * first, then countStr.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageBlock implements Parcelable {
    public ArrayList<StatusCardImage> images;
    @SerializedName("count_str")
    public String countStr;

    /**
     * Starts with an empty image list; countStr stays null until set.
     */
    public ImageBlock() {
        images = new ArrayList<>();
    }

    /**
     * Reads in the same order writeToParcel writes; a list written as null reads back as null.
     */
    protected ImageBlock(Parcel in) {
        images = in.createTypedArrayList(StatusCardImage.CREATOR);
        countStr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
        dest.writeString(countStr);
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
