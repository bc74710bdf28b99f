/*
 * Pairs a sized image with a URI for a status card and moves both between components as a
 * Parcelable.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;

public class StatusCardImage implements Parcelable {

    public static final Creator<StatusCardImage> CREATOR = new Creator<StatusCardImage>() {
        @Override
        public StatusCardImage createFromParcel(Parcel in) {
            return new StatusCardImage(in);
        }

        @Override
        public StatusCardImage[] newArray(int size) {
            return new StatusCardImage[size];
        }
    };
    public SizedImage image;
    public String uri;

    /**
     * The image is read first and the URI second, matching writeToParcel; a null image written
     * there comes back as null here.
     */
    protected StatusCardImage(Parcel in) {
        image = in.readParcelable(SizedImage.class.getClassLoader());
        uri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
        dest.writeString(uri);
    }
}
