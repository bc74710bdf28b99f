/*
 * A commodity link that adds text content and a SizedPhoto list to Link. It is parceled by writing
 * Link's fields first, then content and photos, and the private Parcel constructor reads them back
 * in that order.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedPhoto;

import java.util.ArrayList;
import java.util.List;

public class CommodityLink extends Link implements Parcelable {
    public String content;
    public List<SizedPhoto> photos;

    public CommodityLink() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommodityLink> CREATOR = new Creator<CommodityLink>() {

        @Override
        public CommodityLink createFromParcel(Parcel source) {
            return new CommodityLink(source);
        }

        @Override
        public CommodityLink[] newArray(int size) {
            return new CommodityLink[size];
        }
    };

    private CommodityLink(Parcel source) {
        super(source);
        content = source.readString();
        // The list is created here because photos has no initializer; readList then fills it,
        // using the SizedPhoto class loader to rebuild each element.
        photos = new ArrayList<>();
        source.readList(photos, SizedPhoto.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CommodityLink{" +
                "content='" + content + '\'' +
                ", photos=" + photos +
                '}';
    }
}
