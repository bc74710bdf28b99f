/*
 * Models one Online record with text fields, two string lists, four counts, two flags and an owner
 * Author, and copies it across an Android Parcel. The writer sends the superclass data, a
 * fifteen-string array, a four-int array and a two-boolean array. It then sends the tags list, the
 * photos list and the owner, and the Parcel constructor reads each item back in that same
 * sequence. Values are grouped by type for the parcel, so parcel order differs from declaration
 * order: tags sits between end_time and related_url in the class but travels after all scalar
 * values.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Online extends JData implements Parcelable {

    public static final int KIND = 2001;

    @Expose
    public String id;
    @Expose
    public String alt;
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public String created;
    @Expose
    public String begin_time;
    @Expose
    public String end_time;
    @Expose
    public List<String> tags;
    @Expose
    public String related_url;
    @Expose
    public String shuo_topic;
    @Expose
    public String group_id;
    @Expose
    public String album_id;
    @Expose
    public int participant_count;
    @Expose
    public int photo_count;
    @Expose
    public int liked_count;
    @Expose
    public int recs_count;
    @Expose
    public String icon;
    @Expose
    public String thumb;
    @Expose
    public String cover;
    @Expose
    public String image;
    @Expose
    public Author owner;
    @Expose
    public boolean liked;
    @Expose
    public boolean participated;
    @Expose
    public List<String> photos;

    public Online() {

    }

    public Online(Parcel in) {
        super(in);
        // Sized to the fifteen strings the writer sends. readStringArray throws if the stored
        // length differs, so adding or removing a string must change this size, the assignments
        // below and the writer's array together.
        String[] strs = new String[15];
        in.readStringArray(strs);
        int L = 0;
        this.id = strs[L++];
        this.alt = strs[L++];
        this.title = strs[L++];
        this.desc = strs[L++];
        this.created = strs[L++];
        this.begin_time = strs[L++];
        this.end_time = strs[L++];
        // related_url is index 7 and follows end_time directly, because tags, declared between
        // them, is parcelled separately as a list.
        this.related_url = strs[L++];
        this.shuo_topic = strs[L++];
        this.group_id = strs[L++];
        this.album_id = strs[L++];
        this.icon = strs[L++];
        this.thumb = strs[L++];
        this.cover = strs[L++];
        this.image = strs[L++];
        // Four counts in writer order: participant_count, photo_count, liked_count, recs_count.
        int[] nums = new int[4];
        in.readIntArray(nums);
        this.participant_count = nums[0];
        this.photo_count = nums[1];
        this.liked_count = nums[2];
        this.recs_count = nums[3];
        // Both flags share one array, liked at index 0 and participated at index 1, as packed by
        // writeBooleanArray.
        boolean[] boolCollection = new boolean[2];
        in.readBooleanArray(boolCollection);
        this.liked = boolCollection[0];
        this.participated = boolCollection[1];
        // Each list is allocated first because readList appends into the given list, so a list
        // that was null when written comes back empty, not null.
        this.tags = new ArrayList<>();
        in.readList(this.tags, String.class.getClassLoader());
        this.photos = new ArrayList<>();
        // photos must be read after tags, mirroring the writer; both are String lists, so swapping
        // them would not fail but would exchange their contents.
        in.readList(this.photos, String.class.getClassLoader());
        // owner is the final item; a null owner written by writeParcelable reads back as null.
        this.owner = in.readParcelable(Author.class.getClassLoader());
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        String[] strs = new String[] {
                this.id,
                this.alt,
                this.title,
                this.desc,
                this.created,
                this.begin_time,
                this.end_time,
                this.related_url,
                this.shuo_topic,
                this.group_id,
                this.album_id,
                this.icon,
                this.thumb,
                this.cover,
                this.image
        };
        dest.writeStringArray(strs);
        int[] nums = new int[] {
                this.participant_count,
                this.photo_count,
                this.liked_count,
                this.recs_count
        };
        dest.writeIntArray(nums);
        // This order must match the indices read in the constructor: liked at 0, participated at
        // 1.
        dest.writeBooleanArray(new boolean[] {this.liked, this.participated});
        dest.writeList(this.tags);
        dest.writeList(this.photos);
        dest.writeParcelable(this.owner, flags);
    }

    public static final Parcelable.Creator<Online> CREATOR = new Parcelable.Creator<Online>() {
        @Override
        public Online createFromParcel(Parcel source) {
            return new Online(source);
        }

        @Override
        public Online[] newArray(int size) {
            return new Online[size];
        }
    };

    @Override
    public String toString() {
        return "Online{" +
                "id='" + id + '\'' +
                ", alt='" + alt + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", created='" + created + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", tags=" + tags +
                ", related_url='" + related_url + '\'' +
                ", shuo_topic='" + shuo_topic + '\'' +
                ", group_id='" + group_id + '\'' +
                ", album_id='" + album_id + '\'' +
                ", participant_count=" + participant_count +
                ", photo_count=" + photo_count +
                ", liked_count=" + liked_count +
                ", recs_count=" + recs_count +
                ", icon='" + icon + '\'' +
                ", thumb='" + thumb + '\'' +
                ", cover='" + cover + '\'' +
                ", image='" + image + '\'' +
                ", owner=" + owner +
                ", liked=" + liked +
                ", participated=" + participated +
                ", photos=" + photos +
                '}';
    }
}
