/*
 * Holds the topic cards that make up one feed item, with an id and a has_more flag that Gson fills
 * from JSON. StatusAdapter builds this class for the rec_card_module type. writeToParcel writes
 * cards, id and hasMore in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;

import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusTopicCards extends BaseStatusFeedItem {
    public List<StatusTopicCard> cards = new ArrayList<>();
    public String id;
    @SerializedName("has_more")
    public boolean hasMore;

    public static final Creator<StatusTopicCards> CREATOR = new Creator<StatusTopicCards>() {
        public final StatusTopicCards createFromParcel(Parcel source) {
            return new StatusTopicCards(source);
        }

        public final StatusTopicCards[] newArray(int size) {
            return new StatusTopicCards[size];
        }
    };

    protected StatusTopicCards(Parcel in) {
        // createTypedArrayList builds a new list, which replaces the empty default list, and the
        // reads below must follow the order used in writeToParcel.
        this.cards = in.createTypedArrayList(StatusTopicCard.CREATOR);
        this.id = in.readString();
        // The flag is one byte in the parcel: 1 reads back as true and any other value reads back
        // as false.
        this.hasMore = in.readByte() == 1;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.cards);
        dest.writeString(this.id);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    public int describeContents() {
        return 0;
    }
}
