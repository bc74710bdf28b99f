/*
 * Holds a text label and its color string for a forum's cared tags, and parcels them as two
 * strings.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumCaredTag implements Parcelable {

    public String text;
    public String color;

    /**
     * Reads text then color, the same order writeToParcel writes them. Swapping either side would
     * swap the two values.
     */
    protected ForumCaredTag(Parcel in) {
        text = in.readString();
        color = in.readString();
    }

    public ForumCaredTag(String text, String color) {
        this.text = text;
        this.color = color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumCaredTag> CREATOR = new Creator<ForumCaredTag>() {
        @Override
        public ForumCaredTag createFromParcel(Parcel in) {
            return new ForumCaredTag(in);
        }

        @Override
        public ForumCaredTag[] newArray(int size) {
            return new ForumCaredTag[size];
        }
    };
}
