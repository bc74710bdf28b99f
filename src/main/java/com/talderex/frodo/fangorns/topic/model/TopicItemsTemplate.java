/*
 * Holds a batch of TopicItemTemplate entries with a count and a next_id value. It is parcelled as
 * count, nextId and then the typed list, and read back in that same order.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicItemsTemplate implements Parcelable {

    public int count;
    @SerializedName(value = "next_id")
    public String nextId;
    public ArrayList<TopicItemTemplate> items = new ArrayList<>();

    protected TopicItemsTemplate(Parcel in) {
        count = in.readInt();
        nextId = in.readString();
        items = in.createTypedArrayList(TopicItemTemplate.CREATOR);
    }

    public static final Creator<TopicItemsTemplate> CREATOR = new Creator<TopicItemsTemplate>() {
        @Override
        public TopicItemsTemplate createFromParcel(Parcel in) {
            return new TopicItemsTemplate(in);
        }

        @Override
        public TopicItemsTemplate[] newArray(int size) {
            return new TopicItemsTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(nextId);
        dest.writeTypedList(items);
    }
}
