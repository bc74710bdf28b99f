/*
 * Pairs a sized cover image item with a target uri, parceled as cover and then uri, and prints
 * both in toString.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;

public class Banner implements Parcelable{
    public SizedImage.ImageItem cover;
    public String uri;

    protected Banner(Parcel in) {
        // Reads mirror writeToParcel's order; writeParcelable and readParcelable carry a null
        // cover as null.
        cover = in.readParcelable(SizedImage.ImageItem.class.getClassLoader());
        uri = in.readString();
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cover, flags);
        dest.writeString(uri);
    }

    @Override
    public String toString() {
        // uri is printed in quotes, and cover is printed through its own toString.
        return "Banner{" +
                "cover=" + cover +
                ", uri='" + uri + '\'' +
                '}';
    }
}
