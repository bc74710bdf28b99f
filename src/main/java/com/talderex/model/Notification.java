/*
 * Holds one notification entry as ten string fields plus a count, which Gson fills through the
 * @Expose fields, and copies it across an Android Parcel. writeToParcel writes the superclass
 * data, a ten-string array and the count, and the Parcel constructor reverses that sequence. It
 * carries no nested Parcelable, so the count is the last item this class writes.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Notification extends JData implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String cate;
    @Expose
    public String type;
    @Expose
    public String target_id;
    @Expose
    public String target_title;
    @Expose
    public String target_type;
    @Expose
    public String target_icon;
    @Expose
    public String container_id;
    @Expose
    public String container_title;
    @Expose
    public String time;
    @Expose
    public int count;

    public Notification() {

    }

    /**
     * Mirror of writeToParcel: JData's part, then ten strings, then count. Each string is taken
     * by its position, so this order must follow the writer's array entry by entry.
     */
    public Notification(Parcel in) {
        super(in);
        // Sized to the ten strings written. readStringArray throws when the lengths differ.
        final String[] strs = new String[10];
        in.readStringArray(strs);
        int L = 0;
        this.id = strs[L++];
        this.cate = strs[L++];
        this.type = strs[L++];
        this.target_id = strs[L++];
        this.target_title = strs[L++];
        this.target_type = strs[L++];
        this.target_icon = strs[L++];
        this.container_id = strs[L++];
        this.container_title = strs[L++];
        this.time = strs[L++];
        // count comes after the strings, matching the writer's writeInt that follows
        // writeStringArray.
        this.count = in.readInt();
    }

    /**
     * Returns the superclass result unchanged; the override adds nothing.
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
        // Entry order here fixes each string's index, for example target_icon at index 6;
        // reordering it without reordering the constructor's assignments would swap values
        // silently, since every entry is a String.
        final String[] strs = new String[] {
                this.id,
                this.cate,
                this.type,
                this.target_id,
                this.target_title,
                this.target_type,
                this.target_icon,
                this.container_id,
                this.container_title,
                this.time
        };
        dest.writeStringArray(strs);
        dest.writeInt(this.count);
    }

    /**
     * Lets Android rebuild a Notification, or allocate a typed array of them, when reading from a
     * Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public String toString() {
        return "Notification{" +
                "id='" + id + '\'' +
                ", cate='" + cate + '\'' +
                ", type='" + type + '\'' +
                ", target_id='" + target_id + '\'' +
                ", target_title='" + target_title + '\'' +
                ", target_type='" + target_type + '\'' +
                ", target_icon='" + target_icon + '\'' +
                ", container_id='" + container_id + '\'' +
                ", container_title='" + container_title + '\'' +
                ", time='" + time + '\'' +
                ", count=" + count +
                '}';
    }
}
