/*
 * Models a sticky entry with a url, a target and two nested image sets, each parceled on its own.
 * The outer writeToParcel writes url and target as a two-element string array, then each image
 * object through writeParcelable. writeParcelable records the object's class so the Parcel
 * constructor can rebuild it through that class's CREATOR with the given class loader.
 * AppStickyImage packs its four strings into one array, while AppStickyNewImages writes two
 * separate strings, extreme before large. Every read must mirror its write order exactly.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSticky extends JData implements Parcelable {
    @Expose
    public String url;

    @Expose
    public AppStickyImage images;

    @SerializedName("new_images")
    @Expose
    public AppStickyNewImages newImages;

    @Expose
    public String target;

    public AppSticky() {
    }

    /**
     * Strings come first, then images, then newImages. A null image object is written as a null
     * marker and read back as null.
     */
    public AppSticky(Parcel in) {
        String[] stringArray = new String[2];
        in.readStringArray(stringArray);
        this.url = stringArray[0];
        this.target = stringArray[1];
        this.images = in.readParcelable(AppStickyImage.class.getClassLoader());
        this.newImages = in.readParcelable(AppStickyNewImages.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url goes at index 0 and target at index 1, and the constructor relies on that order.
        dest.writeStringArray(new String[]{this.url, this.target});

        dest.writeParcelable(this.images, flags);
        dest.writeParcelable(this.newImages, flags);
    }

    public static final Parcelable.Creator<AppSticky> CREATOR =
            new Parcelable.Creator<AppSticky>() {
                @Override
                public AppSticky createFromParcel(Parcel source) {
                    return new AppSticky(source);
                }

                @Override
                public AppSticky[] newArray(int size) {
                    return new AppSticky[size];
                }
            };

    @Override
    public String toString() {
        return "AppSticky{" +
                "url='" + url + '\'' +
                ", images=" + images +
                ", target='" + target + '\'' +
                '}';
    }

    /**
     * Four size-keyed strings mapped from the JSON keys large, small, medium and extreme, parceled
     * as a single array.
     */
    public static class AppStickyImage extends JData implements Parcelable {
        @Expose
        public String large;

        @Expose
        public String small;

        @Expose
        public String medium;

        @Expose
        public String extreme;

        public AppStickyImage() {
        }

        /**
         * The array must hold exactly four slots to match the write, with index order large,
         * small, medium, extreme.
         */
        public AppStickyImage(Parcel in) {
            String[] stringArray = new String[4];
            in.readStringArray(stringArray);
            this.large = stringArray[0];
            this.small = stringArray[1];
            this.medium = stringArray[2];
            this.extreme = stringArray[3];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(new String[]{this.large, this.small, this.medium, this.extreme});
        }

        public static final Parcelable.Creator<AppStickyImage> CREATOR =
                new Parcelable.Creator<AppStickyImage>() {
                    @Override
                    public AppStickyImage createFromParcel(Parcel source) {
                        return new AppStickyImage(source);
                    }

                    @Override
                    public AppStickyImage[] newArray(int size) {
                        return new AppStickyImage[size];
                    }
                };

        @Override
        public String toString() {
            return "AppStickyImage{" +
                    "large='" + large + '\'' +
                    ", small='" + small + '\'' +
                    ", medium='" + medium + '\'' +
                    ", extreme='" + extreme + '\'' +
                    '}';
        }
    }

    /**
     * Holds only the large and extreme strings, mapped from the JSON key new_images on the outer
     * class.
     */
    public static class AppStickyNewImages extends JData implements Parcelable {
        @Expose
        public String large;

        @Expose
        public String extreme;

        public AppStickyNewImages() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These are written as two plain strings rather than an array. extreme goes first and
            // the private constructor below reads it first, so swapping either side swaps the two
            // values.
            dest.writeString(extreme);
            dest.writeString(large);
        }

        public static Creator<AppStickyNewImages> CREATOR =
                new Creator<AppStickyNewImages>() {
                    @Override
                    public AppStickyNewImages createFromParcel(Parcel source) {
                        return new AppStickyNewImages(source);
                    }

                    @Override
                    public AppStickyNewImages[] newArray(int size) {
                        return new AppStickyNewImages[size];
                    }
                };

        /**
         * Private, so it is reachable only through CREATOR, and it reads in write order.
         */
        private AppStickyNewImages(Parcel in) {
            this.extreme = in.readString();
            this.large = in.readString();
        }
    }
}
