/*
 * Wraps one image for a photo-browsing screen. It holds a SizedImage, an optional description and
 * an optional Photo, and travels through a Parcel between Android components. The static build
 * factories make items from a url string, a Uri or a ready SizedImage; the string and Uri versions
 * create one ImageItem and point normal, large and small at it. Getters such as getUrl,
 * getLargestWH and getRawUrl forward to the SizedImage and fall back to an empty string or 0 when
 * it is null. equals and getUniqueId decide identity from the photo or from the image urls.
 */
package com.talderex.frodo.fangorns.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.utils.Md5;

public class PhotoBrowserItem implements Parcelable {

    public SizedImage sizedImage;
    public String desc;
    public Photo photo;

    public PhotoBrowserItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads sizedImage, desc and photo in
        // this order. Reordering either side shifts every later field.
        dest.writeParcelable(this.sizedImage, flags);
        dest.writeString(this.desc);
        dest.writeParcelable(this.photo, flags);
    }

    private PhotoBrowserItem(Parcel in) {
        this.sizedImage = in.readParcelable(SizedImage.class.getClassLoader());
        this.desc = in.readString();
        this.photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhotoBrowserItem> CREATOR = new Creator<PhotoBrowserItem>() {
        @Override
        public PhotoBrowserItem createFromParcel(Parcel source) {
            return new PhotoBrowserItem(source);
        }

        @Override
        public PhotoBrowserItem[] newArray(int size) {
            return new PhotoBrowserItem[size];
        }
    };


    @Override
    public String toString() {
        return "ImageItem{" +
                "sizedImage='" + sizedImage + '\'' +
                ", desc=" + desc +
                ", photo=" + photo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Items count as equal when either their images or their photos match. A missing photo
        // matches nothing, so two items without photos are told apart by their images.
        if (this == o) return true;
        if (o == null) return false;
        if (o instanceof PhotoBrowserItem) {
            // Two null images count as a match here. So two items that lack both an image and a
            // photo are equal.
            boolean equalImage = sizedImage == null ? ((PhotoBrowserItem) o).sizedImage == null :
                    sizedImage.equals(((PhotoBrowserItem) o).sizedImage);
            boolean equalPhoto = photo != null && photo.equals(((PhotoBrowserItem) o).photo);
            return equalImage || equalPhoto;
        }
        return false;
    }

    /**
     * Prefers the photo id, then Md5.md5 of the normal url. With neither, it falls back to
     * hashCode(), which this class does not override, so a rebuilt item with the same fields may
     * get a different id.
     */
    public String getUniqueId() {
        if (photo != null) {
            return photo.id;
        }
        if (sizedImage != null && sizedImage.normal != null) {
            return Md5.md5(sizedImage.normal.url);
        }
        return String.valueOf(this.hashCode());
    }

    public static final PhotoBrowserItem build(String url) {
        PhotoBrowserItem item = new PhotoBrowserItem();
        item.sizedImage = new SizedImage();
        item.sizedImage.normal = new SizedImage.ImageItem();
        item.sizedImage.normal.url = url;
        // large and small share the very same ImageItem object as normal, so changing one url
        // changes all three. After a Parcel round trip each field is written and read separately,
        // and they become distinct objects.
        item.sizedImage.large = item.sizedImage.normal;
        item.sizedImage.small = item.sizedImage.normal;
        return item;
    }

    public static final PhotoBrowserItem build(String url, boolean isAnimated, String desc) {
        PhotoBrowserItem item = new PhotoBrowserItem();
        item.sizedImage = new SizedImage();
        item.sizedImage.isAnimated = isAnimated;
        item.sizedImage.normal = new SizedImage.ImageItem();
        item.sizedImage.normal.url = url;
        item.sizedImage.large = item.sizedImage.normal;
        item.sizedImage.small = item.sizedImage.normal;
        item.desc = desc;
        return item;
    }

    /**
     * The given SizedImage is stored as is, not copied. A null argument gives an item whose
     * getters return an empty string or 0.
     */
    public static final PhotoBrowserItem build(SizedImage sizedImage) {
        PhotoBrowserItem item = new PhotoBrowserItem();
        item.sizedImage = sizedImage;
        return item;
    }

    public static final PhotoBrowserItem build(Uri uri) {
        PhotoBrowserItem item = new PhotoBrowserItem();
        item.sizedImage = new SizedImage();
        item.sizedImage.normal = new SizedImage.ImageItem();
        // A null uri leaves url null. getUrl then finds no tier with a url and returns an empty
        // string.
        if (uri != null) {
            item.sizedImage.normal.url = uri.toString();
        }
        item.sizedImage.large = item.sizedImage.normal;
        item.sizedImage.small = item.sizedImage.normal;
        return item;
    }

    public static final PhotoBrowserItem build(Uri uri, boolean isAnimated, String desc) {
        PhotoBrowserItem item = new PhotoBrowserItem();
        item.sizedImage = new SizedImage();
        item.sizedImage.isAnimated = isAnimated;
        item.sizedImage.normal = new SizedImage.ImageItem();
        if (uri != null) {
            item.sizedImage.normal.url = uri.toString();
        }
        item.sizedImage.large = item.sizedImage.normal;
        item.sizedImage.small = item.sizedImage.normal;
        item.desc = desc;
        return item;
    }

    /**
     * Returns the trimmed url of the first tier among large, normal and small whose url is
     * non-empty.
     */
    public String getUrl() {
        if (sizedImage == null) {
            return "";
        } else {
            return sizedImage.getLargestUrl();
        }
    }

    public int getLargestWH() {
        if (sizedImage == null) {
            return 0;
        } else {
            return sizedImage.getLargestWH();
        }
    }

    public String getRawUrl() {
        if (sizedImage == null) {
            return "";
        } else {
            return sizedImage.getRawUrl();
        }
    }

    /**
     * Reads only the raw tier. The build factories never create one, so items built from a url or
     * Uri report 0.
     */
    public long getRawSize() {
        if (sizedImage == null || sizedImage.raw == null) {
            return 0;
        } else {
            return sizedImage.raw.size;
        }
    }

    public boolean isAnimated() {
        if (sizedImage != null) {
            return sizedImage.isAnimated;
        }
        return false;
    }

    /**
     * Returns the longer side of the raw tier, e.g. width 1080 and height 1920 gives 1920. Returns
     * 0 without an image or raw tier.
     */
    public int getRawLargeWH() {
        if (sizedImage == null || sizedImage.raw == null) {
            return 0;
        } else {
            return Math.max(sizedImage.raw.height, sizedImage.raw.width);
        }
    }
}
