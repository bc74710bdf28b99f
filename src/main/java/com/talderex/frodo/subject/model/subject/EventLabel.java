/*
 * Label attached to an event, holding a color string, a title and an int type, parceled in that
 * order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class EventLabel implements Parcelable {

    /**
     * Int codes for the label type; nothing in this class checks type against them, so any int
     * passes through the Parcel unchanged.
     */
    public static final int TYPE_OFFICIAL = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_EARLY_BIRD = 3;

    public String color;
    public String title;
    public int type;

    public static final Parcelable.Creator<EventLabel> CREATOR = new Creator<EventLabel>() {
        @Override
        public EventLabel createFromParcel(Parcel source) {
            return new EventLabel(source);
        }

        @Override
        public EventLabel[] newArray(int size) {
            return new EventLabel[size];
        }
    };

    /**
     * The only constructor reads from a Parcel, in the same order writeToParcel writes color,
     * title and type.
     */
    protected EventLabel(Parcel in) {
        this.color = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
    }

    @Override
    public String toString() {
        return "Label{" +
                "color='" + color + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.color);
        dest.writeString(this.title);
        dest.writeInt(this.type);
    }
}
