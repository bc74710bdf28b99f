/*
 * Holds one photo record and copies it across an Android Parcel; the record includes prev_photo
 * and next_photo strings, album id and title, a position and a PhotoSizes. writeToParcel sends the
 * superclass data, a thirteen-string array, a four-int array, liked as a one-element boolean
 * array, then author and sizes. The Parcel constructor reads them in the same order. Values are
 * grouped by type, so position, declared after author, travels as the last of the four ints.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Photo extends JData implements Parcelable {

    public static final int KIND = 1025;

    @Expose
    public String id;
    @Expose
    public String alt;
    @Expose
    public String desc;
    @Expose
    public String privacy;
    @Expose
    public String created;
    @Expose
    public int recs_count;
    @Expose
    public int liked_count;
    @Expose
    public int comments_count;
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
    public int position;
    @Expose
    public PhotoSizes sizes;
    @Expose
    public String prev_photo;
    @Expose
    public String next_photo;
    @Expose
    public boolean liked;
    @Expose
    public String album_id;
    @Expose
    public String album_title;

    public Photo() {

    }

    public Photo(Parcel in) {
        super(in);
        // Must equal the thirteen strings written; readStringArray throws on a length mismatch.
        String[] strs = new String[13];
        in.readStringArray(strs);
        int L = 0;
        // Strings are assigned by index in writer order, so prev_photo is index 9, directly after
        // image.
        this.id = strs[L++];
        this.alt = strs[L++];
        this.desc = strs[L++];
        this.privacy = strs[L++];
        this.created = strs[L++];
        this.icon = strs[L++];
        this.thumb = strs[L++];
        this.cover = strs[L++];
        this.image = strs[L++];
        this.prev_photo = strs[L++];
        this.next_photo = strs[L++];
        this.album_id = strs[L++];
        this.album_title = strs[L++];
        // Counts in writer order: recs_count, liked_count, comments_count, then position at index
        // 3.
        int[] nums = new int[4];
        in.readIntArray(nums);
        this.recs_count = nums[0];
        this.liked_count = nums[1];
        this.comments_count = nums[2];
        this.position = nums[3];
        // liked travels as a one-element boolean array and is read into a buffer of the same
        // length.
        boolean[] boolCollection = new boolean[1];
        in.readBooleanArray(boolCollection);
        this.liked = boolCollection[0];
        // author comes before sizes, as written; each uses its own class's loader so Parcel can
        // find that class's CREATOR, and a null written by writeParcelable reads back as null.
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.sizes = in.readParcelable(PhotoSizes.class.getClassLoader());
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, because the Parcel constructor calls super(in) before its
        // own reads.
        super.writeToParcel(dest, flags);
        // A string added here needs the same slot in the constructor and a larger read buffer
        // there; two strings that trade places would exchange values without any error.
        String[] strs = new String[] {
                this.id,
                this.alt,
                this.desc,
                this.privacy,
                this.created,
                this.icon,
                this.thumb,
                this.cover,
                this.image,
                this.prev_photo,
                this.next_photo,
                this.album_id,
                this.album_title
        };
        dest.writeStringArray(strs);
        int[] nums = new int[] {
                this.recs_count,
                this.liked_count,
                this.comments_count,
                this.position
        };
        dest.writeIntArray(nums);
        dest.writeBooleanArray(new boolean[] {this.liked});
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.sizes, flags);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public String toString() {
        return "Photo{" +
                "id='" + id + '\'' +
                ", alt='" + alt + '\'' +
                ", desc='" + desc + '\'' +
                ", privacy='" + privacy + '\'' +
                ", created='" + created + '\'' +
                ", recs_count=" + recs_count +
                ", liked_count=" + liked_count +
                ", comments_count=" + comments_count +
                ", icon='" + icon + '\'' +
                ", thumb='" + thumb + '\'' +
                ", cover='" + cover + '\'' +
                ", image='" + image + '\'' +
                ", position=" + position +
                ", prev_photo='" + prev_photo + '\'' +
                ", next_photo='" + next_photo + '\'' +
                ", liked=" + liked +
                ", album_id='" + album_id + '\'' +
                ", album_title='" + album_title + '\'' +
                ", author=" + author +
                ", sizes=" + sizes +
                '}';
    }
}
