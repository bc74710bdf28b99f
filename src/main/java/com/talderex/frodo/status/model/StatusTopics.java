/*
 * Carries a page of topic cards with a total and a has_more flag, which Gson parses from JSON.
 * writeToParcel writes items, hasMore and total in that order, and the Parcel constructor reads
 * them back in the same order, so a change to one side needs the same change to the other.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;

import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusTopics extends BaseStatusFeedItem {
    @SerializedName("has_more")
    public boolean hasMore;
    public int total;
    public List<StatusTopicCard> items = new ArrayList<>();

    protected StatusTopics(Parcel in) {
        items = in.createTypedArrayList(StatusTopicCard.CREATOR);
        // hasMore is stored as a single byte: 1 for true and 0 for false.
        hasMore = in.readByte() == 1;
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusTopics> CREATOR = new Creator<StatusTopics>() {
        public final StatusTopics createFromParcel(Parcel source) {
            return new StatusTopics(source);
        }

        public final StatusTopics[] newArray(int size) {
            return new StatusTopics[size];
        }
    };
}
