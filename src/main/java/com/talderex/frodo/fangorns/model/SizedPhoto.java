/*
 * Describes one photo with an id, a tag name, a description and its renditions as a SizedImage.
 * Gson fills it from JSON, reading the renditions from the image key, a Parcel carries it in field
 * order, and photos sort by tag.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SizedPhoto implements Parcelable, Comparable<SizedPhoto> {

    @Expose
    public String id;

    @Expose
    @SerializedName("tag_name")
    public String tag;

    @Expose
    public String description;

    @Expose
    @SerializedName("image")
    public SizedImage images;

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must match the private Parcel constructor: id, tag, description, images.
        dest.writeString(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.description);
        dest.writeParcelable(this.images, flags);
    }

    public SizedPhoto() {
    }

    private SizedPhoto(Parcel in) {

        this.id = in.readString();
        this.tag = in.readString();
        this.description = in.readString();
        this.images = in.readParcelable(SizedImage.class.getClassLoader());
    }

    public static Parcelable.Creator<SizedPhoto> CREATOR = new Parcelable.Creator<SizedPhoto>() {
        @Override
        public SizedPhoto createFromParcel(Parcel source) {
            return new SizedPhoto(source);
        }

        @Override
        public SizedPhoto[] newArray(int size) {
            return new SizedPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Image{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", description='" + description + '\'' +
                ", images=" + images +
                '}';
    }

    // 按tag倒序
    @Override
    public int compareTo(SizedPhoto another) {
        // The arguments are swapped to give descending order by tag, e.g. tags b and a sort as b
        // then a. Both tags must be non-null, or this throws NullPointerException. Only the tag is
        // compared, so photos with equal tags compare as 0 whatever their ids.
        return another.tag.compareTo(this.tag);
    }
}
