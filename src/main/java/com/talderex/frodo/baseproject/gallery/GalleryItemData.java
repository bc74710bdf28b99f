/*
 * Describes one gallery entry (image, GIF or video) that can be passed between components through
 * a Parcel. Type, id, size and duration are fixed at construction, while the two Uri fields stay
 * mutable so callers can attach a thumbnail later. The item's identity in equals and hashCode
 * comes from the main uri alone.
 */
package com.talderex.frodo.baseproject.gallery;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GalleryItemData implements Parcelable {

    /**
     * Delegates to the Parcel constructor, so reading depends on the field order that
     * writeToParcel uses.
     */
    public static final Creator<GalleryItemData> CREATOR = new Creator() {
        public final GalleryItemData createFromParcel(Parcel parcel) {
            return new GalleryItemData(parcel);
        }

        public final GalleryItemData[] newArray(int size) {
            return new GalleryItemData[size];
        }
    };

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_VIDEO = 2;

    public final int type;
    public final String id;
    public final int size;
    public final int duration;
    //uri可能是Content Uri也可能是实际的文件路径Uri
    public Uri uri;
    //缩略uri
    public Uri thumbnailUri;

    /**
     * For items without a separate thumbnail: the main uri doubles as the thumbnail and duration
     * is 0.
     */
    public GalleryItemData(String id, Uri uri, int type, int size) {
        this(id, uri, uri, type, size, 0);
    }

    public GalleryItemData(String id, Uri uri, Uri thumbnailUri, int type, int size, int duration) {
        this.id = id;
        this.uri = uri;
        this.thumbnailUri = thumbnailUri;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: uri, thumbnail, id, size,
     * duration, type. Changing one side without the other corrupts every later field. The literal
     * string "null" marks an absent Uri and leaves that field null.
     */
    public GalleryItemData(Parcel in) {
        String uriString = in.readString();
        if (!TextUtils.equals(uriString, "null")) {
            this.uri = Uri.parse(uriString);
        }
        String thumbnailString = in.readString();
        if (!TextUtils.equals(thumbnailString, "null")) {
            this.thumbnailUri = Uri.parse(thumbnailString);
        }
        this.id = in.readString();
        this.size = in.readInt();
        this.duration = in.readInt();
        this.type = in.readInt();
    }

    public boolean isGif() {
        return this.type == TYPE_GIF;
    }

    /**
     * GIFs count as images here, so isImage also accepts TYPE_GIF; isGif is the narrower test.
     */
    public boolean isImage() {
        return this.type == TYPE_IMAGE || this.type == TYPE_GIF;
    }

    public boolean isVideo() {
        return this.type == TYPE_VIDEO;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A null Uri is written as the marker string "null" rather than skipped, so the reader
        // always finds the same number of slots.
        if (uri == null) {
            dest.writeString("null");
        } else {
            dest.writeString(uri.toString());
        }
        if (thumbnailUri == null) {
            dest.writeString("null");
        } else {
            dest.writeString(thumbnailUri.toString());
        }
        dest.writeString(id);
        dest.writeInt(size);
        dest.writeInt(duration);
        dest.writeInt(type);
    }

    @Override
    public boolean equals(Object o) {

        if (o == this) return true;
        if (o == null) return false;

        if (!(o instanceof GalleryItemData)) {
            return false;
        }

        // Only the main uri is compared, and id, type and thumbnail are ignored, so two items for
        // the same file match. An item with a null uri equals nothing except itself.
        Uri uri = this.uri;
        Uri oUri = ((GalleryItemData) o).uri;
        if (uri == null) {
            return false;
        }

        return uri.equals(oUri);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: the uri's hash when there is a uri, otherwise the identity
        // hash.
        return uri == null ? super.hashCode() : uri.hashCode();
    }
}
