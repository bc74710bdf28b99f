/*
 * Holds one page of a channel's topics, with the paging numbers, the channel id, the topics and
 * the navigation tabs with a default tab. Its layout matches the articles page. The Parcel
 * constructor and writeToParcel read and write the same seven fields in one fixed order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarChannelTopics implements Parcelable {
    public int start;
    public int count;
    public int total;
    @SerializedName("channel_id")
    public String channelId;
    public List<GalleryTopic> items = new ArrayList<>();
    @SerializedName("default_nav")
    public String defaultNav;
    public List<NavTab> navs = new ArrayList<>();

    /**
     * Leaves both lists as empty ArrayLists and the other fields at their defaults, ready for Gson
     * or for filling by hand.
     */
    public ElessarChannelTopics() {

    }

    /**
     * The reads must follow writeToParcel exactly: three ints, the channel id, the topics, the
     * default nav and then the tabs.
     */
    protected ElessarChannelTopics(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        channelId = in.readString();
        items = in.createTypedArrayList(GalleryTopic.CREATOR);
        defaultNav = in.readString();
        navs = in.createTypedArrayList(NavTab.CREATOR);
    }

    public static final Creator<ElessarChannelTopics> CREATOR = new Creator<ElessarChannelTopics>() {
        @Override
        public ElessarChannelTopics createFromParcel(Parcel in) {
            return new ElessarChannelTopics(in);
        }

        @Override
        public ElessarChannelTopics[] newArray(int size) {
            return new ElessarChannelTopics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeString(channelId);
        // Topics are written as a typed list so that createTypedArrayList with
        // GalleryTopic.CREATOR can rebuild them.
        dest.writeTypedList(items);
        dest.writeString(defaultNav);
        dest.writeTypedList(navs);
    }
}
