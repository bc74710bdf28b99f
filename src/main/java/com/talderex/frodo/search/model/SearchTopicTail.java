/*
 * Holds the icon, text and background colour (bg_color in JSON, via Gson) shown at a topic's tail,
 * and round-trips them through a Parcel as three strings.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchTopicTail implements Parcelable {
    public String icon;
    public String text;
    @SerializedName(value = "bg_color")
    public String bgColor;

    /**
     * Order must match writeToParcel: icon, text, then background colour. Any of the three may be
     * null.
     */
    protected SearchTopicTail(Parcel in) {
        icon = in.readString();
        text = in.readString();
        bgColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(text);
        dest.writeString(bgColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchTopicTail> CREATOR = new Creator<SearchTopicTail>() {
        @Override
        public SearchTopicTail createFromParcel(Parcel source) {
            return new SearchTopicTail(source);
        }

        @Override
        public SearchTopicTail[] newArray(int size) {
            return new SearchTopicTail[size];
        }
    };
}
