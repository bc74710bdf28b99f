/*
 * Holds one timeline notification group that Gson fills from JSON and that Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor must visit the same nine
 * values in the same order, ending with the item list, and each item encodes itself through
 * TimelineNotificationItem's CREATOR.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineNotification implements Parcelable {

    /**
     * Gson maps the JSON keys icon, text, id, bg_img and bg_color onto these fields; the
     * unannotated fields match keys by their own names.
     */
    @SerializedName("icon") public String groupIcon;
    @SerializedName("text") public String groupText;
    @SerializedName("id") public String groupId;
    @SerializedName("bg_img") public String bgImage;
    @SerializedName("bg_color") public String bgColor;
    public String uri;
    public String subtitle;
    public ArrayList<TimelineNotificationItem> items;
    public int layout;
    /**
     * Static codes 1, 2 and 3 named for layouts; nothing in this class assigns them to layout.
     */
    public static int LAYOUT_TV_CALENDAR = 1;
    public static int LAYOUT_DEFAULT = 2;
    public static int LAYOUT_TOPIC_VENUE = 3;

    protected void init() {};

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order here is not the declaration order: icon, text, layout, id, uri, subtitle, bgImage,
     * bgColor, items; the constructor below reads in exactly this order, so a new field must go at
     * the same position in both.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupIcon);
        dest.writeString(this.groupText);
        dest.writeInt(this.layout);
        dest.writeString(this.groupId);
        dest.writeString(this.uri);
        dest.writeString(this.subtitle);
        dest.writeString(this.bgImage);
        dest.writeString(this.bgColor);
        // A null list is written as a -1 length, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.items);
    }

    public TimelineNotification() {
    }

    protected TimelineNotification(Parcel in) {
        this.groupIcon = in.readString();
        this.groupText = in.readString();
        this.layout = in.readInt();
        this.groupId = in.readString();
        this.uri = in.readString();
        this.subtitle = in.readString();
        this.bgImage = in.readString();
        this.bgColor = in.readString();
        this.items = in.createTypedArrayList(TimelineNotificationItem.CREATOR);
    }

    /**
     * Android looks up this field to rebuild single instances and arrays from a parcel.
     */
    public static Creator<TimelineNotification> CREATOR = new Creator<TimelineNotification>() {
        @Override public TimelineNotification createFromParcel(Parcel source) {
            return new TimelineNotification(source);
        }

        @Override public TimelineNotification[] newArray(int size) {
            return new TimelineNotification[size];
        }
    };
}
