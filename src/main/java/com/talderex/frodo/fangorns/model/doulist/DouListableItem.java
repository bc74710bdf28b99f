/*
 * An item that can be placed in a doulist, parsed from JSON with title, images, type, id and url;
 * only its id, url, title and type survive parcelling.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DouListableItem implements Parcelable {

    public static Parcelable.Creator<DouListableItem> CREATOR = new Parcelable.Creator<DouListableItem>() {
        @Override
        public final DouListableItem createFromParcel(Parcel parcel) {
            return new DouListableItem(parcel);
        }

        @Override
        public final DouListableItem[] newArray(int size) {
            return new DouListableItem[size];
        }
    };

    public String title;
    public SizedImage image;
    public String type;
    public String id;
    public String url;
    public ArrayList<Image> pictures;

    @SerializedName("pic")
    public Image picture;
    @SerializedName("cover_url")
    public String coverUrl;

    // photo
    @Expose
    public List<SizedPhoto> photos;

    private DouListableItem() {
        // Both lists start empty, so a copy rebuilt from a parcel holds empty lists rather than
        // null; image, picture and coverUrl come back null.
        pictures = new ArrayList<>();
        photos = new ArrayList<>();
    }

    protected DouListableItem(Parcel parcel) {
        this();
        // Same order as writeToParcel: id, url, title, type.
        id = parcel.readString();
        url = parcel.readString();
        title = parcel.readString();
        type = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(type);
    }
}
