/*
 * Holds one album record as public fields and copies it across an Android Parcel, with Gson
 * reading and writing the fields marked @Expose. writeToParcel writes the superclass data first.
 * It then writes the eleven strings as one array, the three counts as one int array, liked as a
 * one-element boolean array, and finally author and sizes. The Parcel constructor reads the same
 * items back in the same order. CREATOR is what Android calls to rebuild an Album, or an array of
 * them, from a Parcel.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Album extends JData implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String alt;
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public String privacy;
    @Expose
    public String created;
    @Expose
    public String updated;
    @Expose
    public int size;
    @Expose
    public int recs_count;
    @Expose
    public int liked_count;
    @Expose
    public boolean liked;
    @Expose
    public String icon;
    @Expose
    public String thumb;
    @Expose
    public String cover;
    @Expose
    public String image;
    @Expose
    public Author author;
    @Expose
    public PhotoSizes sizes;

    /**
     * Leaves every field at its Java default (null, 0 or false) for later filling.
     */
    public Album() {

    }

    public Album(Parcel in) {
        super(in);
        // The buffer length must equal the writer's 11 strings, because readStringArray throws
        // when the stored length differs; a string added to the writer must also grow this array.
        String[] strs = new String[11];
        in.readStringArray(strs);
        int L = 0;
        // Strings are taken by position, so icon is index 7 because the writer puts it right after
        // updated, even though the fields are declared in another order.
        this.id = strs[L++];
        this.alt = strs[L++];
        this.title = strs[L++];
        this.desc = strs[L++];
        this.privacy = strs[L++];
        this.created = strs[L++];
        this.updated = strs[L++];
        this.icon = strs[L++];
        this.thumb = strs[L++];
        this.cover = strs[L++];
        this.image = strs[L++];
        int[] nums = new int[3];
        in.readIntArray(nums);
        this.size = nums[0];
        this.recs_count = nums[1];
        this.liked_count = nums[2];
        boolean[] boolCollection = new boolean[1];
        in.readBooleanArray(boolCollection);
        this.liked = boolCollection[0];
        // Each nested object is read with its own class's loader so Parcel can find that class's
        // CREATOR; a null written by writeParcelable comes back as null.
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.sizes = in.readParcelable(PhotoSizes.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first because the Parcel constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        String[] strs = new String[] {
                this.id,
                this.alt,
                this.title,
                this.desc,
                this.privacy,
                this.created,
                this.updated,
                this.icon,
                this.thumb,
                this.cover,
                this.image
        };
        dest.writeStringArray(strs);
        int[] nums = new int[] {
                this.size,
                this.recs_count,
                this.liked_count
        };
        dest.writeIntArray(nums);
        dest.writeBooleanArray(new boolean[] {this.liked});
        // author precedes sizes here and in the constructor; changing the order on one side only
        // would hand each reader the other's data.
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.sizes, flags);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public String toString() {
        return "Album{" +
                "id='" + id + '\'' +
                ", alt='" + alt + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", privacy='" + privacy + '\'' +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", size=" + size +
                ", recs_count=" + recs_count +
                ", liked_count=" + liked_count +
                ", liked=" + liked +
                ", icon='" + icon + '\'' +
                ", thumb='" + thumb + '\'' +
                ", cover='" + cover + '\'' +
                ", image='" + image + '\'' +
                ", author=" + author +
                ", sizes=" + sizes +
                '}';
    }
}
