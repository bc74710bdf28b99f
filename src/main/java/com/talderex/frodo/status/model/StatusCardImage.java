/*
 * Parcelable card image: a sized image and the uri it links to, written and read in that order.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;

public class StatusCardImage implements Parcelable {
    public SizedImage image;
    public String uri;

    /**
     * Protected, so code outside this package gets instances through CREATOR or subclasses.
     */
    protected StatusCardImage(Parcel in) {
        image = in.readParcelable(SizedImage.class.getClassLoader());
        uri = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the image's class along with its data, so readParcelable can
        // rebuild it with the matching class loader.
        dest.writeParcelable(image, flags);
        dest.writeString(uri);
    }

    public static final Creator<StatusCardImage> CREATOR = new Creator<StatusCardImage>() {
        public StatusCardImage createFromParcel(Parcel in) {
            return new StatusCardImage(in);
        }

        public StatusCardImage[] newArray(int size) {
            return new StatusCardImage[size];
        }
    };
}
