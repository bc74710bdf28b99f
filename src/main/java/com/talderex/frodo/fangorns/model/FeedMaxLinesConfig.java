/*
 * Maps three integer line limits from the JSON keys related_contents, home_timeline and
 * recommend_feed, and parcels them as three ints. The Parcel constructor reads them in the same
 * order writeToParcel writes them. Because all three are ints, a mismatch between the two methods
 * would swap limits without any error, so both must change together.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedMaxLinesConfig implements Parcelable {

    @SerializedName("related_contents")
    public int relatedContents;

    @SerializedName("home_timeline")
    public int homeTimeline;

    @SerializedName("recommend_feed")
    public int recommendFeed;

    public static final Parcelable.Creator<FeedMaxLinesConfig> CREATOR = new Parcelable.Creator<FeedMaxLinesConfig>() {
        @Override
        public final FeedMaxLinesConfig createFromParcel(Parcel source) {
            return new FeedMaxLinesConfig(source);
        }

        @Override
        public final FeedMaxLinesConfig[] newArray(int size) {
            return new FeedMaxLinesConfig[size];
        }
    };

    protected FeedMaxLinesConfig(Parcel in) {
        relatedContents = in.readInt();
        homeTimeline = in.readInt();
        recommendFeed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(relatedContents);
        dest.writeInt(homeTimeline);
        dest.writeInt(recommendFeed);
    }
}
