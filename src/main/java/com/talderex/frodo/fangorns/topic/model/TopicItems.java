/*
 * Holds one page of GalleryTopicItem entries with the paging numbers start, count, total and
 * folded_total. It is parcelled with the four ints first and the typed list after them.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicItems implements Parcelable {

    public int start;
    public int count;
    public int total;
    @SerializedName(value = "folded_total")
    public int foledTotal;
    public ArrayList<GalleryTopicItem> items = new ArrayList<>();

    protected TopicItems(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        foledTotal = in.readInt();
        // GalleryTopicItem.CREATOR rebuilds each element; the resulting list replaces the empty
        // one from the initializer and is null if null was written.
        items = in.createTypedArrayList(GalleryTopicItem.CREATOR);
    }

    public static final Creator<TopicItems> CREATOR = new Creator<TopicItems>() {
        @Override
        public TopicItems createFromParcel(Parcel in) {
            return new TopicItems(in);
        }

        @Override
        public TopicItems[] newArray(int size) {
            return new TopicItems[size];
        }
    };

    public TopicItems() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(foledTotal);
        dest.writeTypedList(items);
    }

    @Override
    public String toString() {
        // foledTotal is left out of this text, and items prints through each element's own
        // toString.
        return "TopicItems{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", items=" + items +
                '}';
    }
}
