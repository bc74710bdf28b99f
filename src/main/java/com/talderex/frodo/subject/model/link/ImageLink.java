/*
 * The "image" link subtype, adding only a SizedImage list to Link. The list goes into the parcel
 * after all Link fields, and the private Parcel constructor reads it at the same point.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;

import java.util.ArrayList;
import java.util.List;

public class ImageLink extends Link implements Parcelable {
    public List<SizedImage> images;

    public ImageLink() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageLink> CREATOR = new Creator<ImageLink>() {

        @Override
        public ImageLink createFromParcel(Parcel source) {
            return new ImageLink(source);
        }

        @Override
        public ImageLink[] newArray(int size) {
            return new ImageLink[size];
        }
    };

    private ImageLink(Parcel source) {
        super(source);
        // images is null in a default-constructed object, so the Parcel path makes its own list
        // for readList to fill with SizedImage elements.
        images = new ArrayList<SizedImage>();
        source.readList(images, SizedImage.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ImageLink{" +
                "images=" + images +
                '}';
    }
}
