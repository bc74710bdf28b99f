/*
 * A single entry of a doulist, filled from JSON by Gson, with snake_case keys mapped through
 * SerializedName, and passed between components as a Parcelable.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DouListItem implements Parcelable {
    public static Parcelable.Creator<DouListItem> CREATOR = new Parcelable.Creator<DouListItem>() {
        @Override
        public final DouListItem createFromParcel(Parcel parcel) {
            return new DouListItem(parcel);
        }

        @Override
        public final DouListItem[] newArray(int size) {
            return new DouListItem[size];
        }
    };

    public String title;
    public String uri;
    public String type;
    public String subtitle;
    public Rating rating;
    public String id;
    public String comment;
    /**
     * isExpanded is not written to the parcel, so every item rebuilt from a parcel starts with it
     * false.
     */
    public boolean isExpanded;

    @SerializedName("target_id")
    public String targetId;

    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("card_subtitle")
    public String cardSubtitle;
    @SerializedName("create_time")
    public String createTime;

    /**
     * Private, so outside code gets instances only through deserialization or CREATOR.
     */
    private DouListItem() {
    }

    protected DouListItem(Parcel parcel) {
        this();
        // Reads fields in exactly the order writeToParcel writes them, starting with comment;
        // reordering either side shifts every later value into the wrong field.
        this.comment = parcel.readString();
        this.rating = parcel.readParcelable(Rating.class.getClassLoader());
        this.subtitle = parcel.readString();
        this.title = parcel.readString();
        this.targetId = parcel.readString();
        this.uri = parcel.readString();
        this.coverUrl = parcel.readString();
        this.createTime = parcel.readString();
        this.type = parcel.readString();
        this.id = parcel.readString();
        this.cardSubtitle = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.comment);
        // A null rating is written as null and read back as null; otherwise Rating's own
        // writeToParcel lays out its value, max and count.
        parcel.writeParcelable(this.rating, 0);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.title);
        parcel.writeString(this.targetId);
        parcel.writeString(this.uri);
        parcel.writeString(this.coverUrl);
        parcel.writeString(this.createTime);
        parcel.writeString(this.type);
        parcel.writeString(this.id);
        parcel.writeString(this.cardSubtitle);
    }
}
