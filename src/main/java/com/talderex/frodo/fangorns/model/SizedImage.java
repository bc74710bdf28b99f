/*
 * Groups up to four renditions of one image (raw, large, normal and small) plus an animated flag.
 * Each rendition is an ImageItem with a url, width, height and byte size. Gson fills it from JSON,
 * a Parcel carries it between components, and the getters pick the largest usable rendition for
 * display. Equality in both classes rests on url paths, so renditions served from different hosts
 * or with different queries compare equal.
 */
package com.talderex.frodo.fangorns.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SizedImage implements Parcelable {

    @Expose
    public ImageItem raw;
    @Expose
    public ImageItem large;
    @Expose
    public ImageItem normal;
    @Expose
    public ImageItem small;

    @SerializedName("is_animated")
    public boolean isAnimated;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.raw, flags);
        dest.writeParcelable(this.large, flags);
        dest.writeParcelable(this.normal, flags);
        dest.writeParcelable(this.small, flags);
        dest.writeInt(this.isAnimated ? 1 : 0);
    }

    public SizedImage() {
    }

    /**
     * Only large is set, and getLargestUrl and getLargestWH check large first, so both find it.
     */
    public SizedImage(SizedImage.ImageItem imageItem, boolean isAnimated) {
        this.large = imageItem;
        this.isAnimated = isAnimated;
    }

    private SizedImage(Parcel in) {
        this.raw = in.readParcelable(ImageItem.class.getClassLoader());
        this.large = in.readParcelable(ImageItem.class.getClassLoader());
        this.normal = in.readParcelable(ImageItem.class.getClassLoader());
        this.small = in.readParcelable(ImageItem.class.getClassLoader());
        this.isAnimated = in.readInt() == 1;
    }

    public static Parcelable.Creator<SizedImage> CREATOR = new Parcelable.Creator<SizedImage>() {
        @Override
        public SizedImage createFromParcel(Parcel source) {
            return new SizedImage(source);
        }

        @Override
        public SizedImage[] newArray(int size) {
            return new SizedImage[size];
        }
    };

    public static class ImageItem implements Parcelable {
        @Expose
        public String url;
        @Expose
        public int width;
        @Expose
        public int height;
        @Expose
        public long size;

        public ImageItem() {
        }

        public ImageItem(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeLong(this.size);
        }

        private ImageItem(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readLong();
        }

        public static Parcelable.Creator<SizedImage.ImageItem> CREATOR = new Parcelable.Creator<SizedImage.ImageItem>() {
            @Override
            public SizedImage.ImageItem createFromParcel(Parcel source) {
                return new SizedImage.ImageItem(source);
            }

            @Override
            public SizedImage.ImageItem[] newArray(int size) {
                return new SizedImage.ImageItem[size];
            }
        };

        @Override
        public String toString() {
            return "ImageItem{" +
                    "alt='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        // 按链接的path比较，忽略host和query
        @Override
        public boolean equals(Object o) {
            // Two empty or null urls are equal; one empty and one set are not. Otherwise only the
            // parsed paths are compared, so urls that differ only in scheme, host or query but
            // share the path /img/1.jpg are equal. Width, height and size are ignored.
            if (this == o) return true;
            if (o == null) return false;
            if (o instanceof ImageItem) {
                if (TextUtils.isEmpty(url)) {
                    return TextUtils.isEmpty(((ImageItem) o).url);
                }
                if (TextUtils.isEmpty(((ImageItem) o).url)) {
                    return false;
                }
                ImageItem item = (ImageItem) o;
                Uri uri1 = Uri.parse(this.url);
                Uri uri2 = Uri.parse(item.url);
                return TextUtils.equals(uri1.getPath(), uri2.getPath());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same path that equals compares, so equal items get equal hashes. Empty
            // urls and urls without a path hash to 0.
            if (TextUtils.isEmpty(url)) {
                return 0;
            }
            String path = Uri.parse(url).getPath();
            return path == null ? 0 : path.hashCode();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Image{" +
                "large='" + large + '\'' +
                ", normal='" + normal + '\'' +
                ", small='" + small + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (o instanceof SizedImage) {
            SizedImage image = (SizedImage) o;
            // Each rendition must match by ImageItem.equals, that is by url path, with null
            // matching only null. isAnimated takes no part.
            if (raw == null ? image.raw != null : !raw.equals(image.raw)) {
                return false;
            }
            if (large == null ? image.large != null : !large.equals(image.large)) {
                return false;
            }
            if (normal == null ? image.normal != null : !normal.equals(image.normal)) {
                return false;
            }
            if (small == null ? image.small != null : !small.equals(image.small)) {
                return false;
            }
            return true;
        }
        return false;
    }

    // 依次从large、normal、small获取最大链接，都为空时返回空字符串
    public String getLargestUrl() {
        // A tier counts only when its url is non-empty. For example, a large tier with an empty
        // url falls through to normal when normal has one.
        if(large != null && !TextUtils.isEmpty(large.url)) {
            return large.url.trim();
        } else if (normal != null && !TextUtils.isEmpty(normal.url)) {
            return normal.url.trim();
        } else if (small != null && !TextUtils.isEmpty(small.url)) {
            return small.url.trim();
        }
        return "";
    }

    // 高宽最大值
    public int getLargestWH() {
        // The tier is chosen by url, the same way as getLargestUrl, not by size. So a large tier
        // with a url but zero width and height yields 0 even when normal has dimensions.
        if(large != null && !TextUtils.isEmpty(large.url)) {
            return Math.max(large.height, large.width);
        } else if (normal != null && !TextUtils.isEmpty(normal.url)) {
            return Math.max(normal.width, normal.height);
        } else if (small != null && !TextUtils.isEmpty(small.url)) {
            return Math.max(small.height, small.width);
        }
        return 0;
    }

    // raw链接
    public String getRawUrl() {
        // Only a null raw tier or a null url takes the empty-string branch. Any other url is
        // trimmed, so a blank url also ends up empty.
        if(raw == null || raw.url == null) {
            return "";
        } else {
            return raw.url.trim();
        }
    }
}
