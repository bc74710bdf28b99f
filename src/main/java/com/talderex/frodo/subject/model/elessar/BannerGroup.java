/*
 * A titled group of Banner entries, parceled as the title followed by the typed list.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BannerGroup implements Parcelable {

    public String title;
    public List<Banner> banners;

    protected BannerGroup(Parcel in) {
        title = in.readString();
        // banners has no initializer, so it is null unless set; a null list written by
        // writeTypedList is read back as null.
        banners = in.createTypedArrayList(Banner.CREATOR);
    }

    public static final Creator<BannerGroup> CREATOR = new Creator<BannerGroup>() {
        @Override
        public BannerGroup createFromParcel(Parcel in) {
            return new BannerGroup(in);
        }

        @Override
        public BannerGroup[] newArray(int size) {
            return new BannerGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(banners);
    }
}
