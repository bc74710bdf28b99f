/*
 * Holds a short text with a background colour string. Gson fills it from JSON, mapping bg_color to
 * bgColor, and it passes between Android components as a Parcelable.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicTail implements Parcelable {

    public String text;
    @SerializedName("bg_color")
    public String bgColor;

    public TopicTail() {
    }

    /**
     * Reads text and then bgColor, the same order writeToParcel writes them, because swapping the
     * order on only one side would exchange the two values.
     */
    public TopicTail(Parcel in) {
        text = in.readString();
        bgColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(bgColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicTail> CREATOR = new Creator<TopicTail>() {
        public final TopicTail createFromParcel(Parcel source) {
            return new TopicTail(source);
        }

        public final TopicTail[] newArray(int size) {
            return new TopicTail[size];
        }
    };
}
