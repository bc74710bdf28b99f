/*
 * Result of one image upload, holding its url and id, which can be passed through a Parcel or
 * through Java serialization.
 */
package com.talderex.frodo.baseproject.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadImage implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public static final Creator<UploadImage> CREATOR = new Creator() {
        @Override
        public UploadImage[] newArray(int size) {
            return new UploadImage[size];
        }

        @Override
        public UploadImage createFromParcel(Parcel source) {
            return new UploadImage(source);
        }
    };

    public String url;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url and then id; the Parcel constructor reads them in that same order, so the two
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(id);
    }

    public UploadImage() {
    }

    private UploadImage(Parcel in) {
        url = in.readString();
        id = in.readString();
    }
}
