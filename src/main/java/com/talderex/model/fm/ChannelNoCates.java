/*
 * Holds a flat channel list from JSON with no category level. Each entry carries a display name,
 * an English name, a sequence number and a numeric channel id. Gson maps the snake_case keys
 * through SerializedName. Parcelable lets the list move between Android components: the outer
 * class writes the entries with writeList and reads them back through ChannelNoCate's class loader
 * and CREATOR.
 */
package com.talderex.model.fm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelNoCates implements Parcelable {
    @Expose public List<ChannelNoCate> channels;

    private ChannelNoCates(Parcel in) {
        // readList only appends, so it fills a fresh list; a null list written as -1 comes back
        // empty, not null.
        channels = new ArrayList<ChannelNoCate>();
        in.readList(channels, ChannelNoCate.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(channels);
    }

    public static Creator<ChannelNoCates> CREATOR = new Creator<ChannelNoCates>() {

        @Override
        public ChannelNoCates createFromParcel(Parcel source) {
            return new ChannelNoCates(source);
        }


        @Override
        public ChannelNoCates[] newArray(int size) {
            return new ChannelNoCates[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelNoCates{" +
                "channels=" + channels +
                '}';
    }

    public static class ChannelNoCate implements Parcelable {
        @Expose public String name;
        @Expose @SerializedName("seq_id") public int seqId;
        /**
         * Here channel_id is an int, while ChannelCateBase in ChannelCates keeps the same key as a
         * String, so entries of the two models are not interchangeable.
         */
        @Expose @SerializedName("channel_id") public int channelId;
        @Expose @SerializedName("name_en") public String nameEn;

        private ChannelNoCate(Parcel in) {
            // Strings and ints alternate in the order name, seqId, channelId, nameEn, exactly as
            // writeToParcel writes them; reordering only one side misreads every later field.
            name = in.readString();
            seqId = in.readInt();
            channelId = in.readInt();
            nameEn = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(seqId);
            dest.writeInt(channelId);
            dest.writeString(nameEn);
        }

        public static Creator<ChannelNoCate> CREATOR = new Creator<ChannelNoCate>() {
            @Override
            public ChannelNoCate createFromParcel(Parcel source) {
                return new ChannelNoCate(source);
            }

            @Override
            public ChannelNoCate[] newArray(int size) {
                return new ChannelNoCate[size];
            }
        };

        @Override
        public String toString() {
            return "ChannelNoCate{" +
                    "name='" + name + '\'' +
                    ", seqId=" + seqId +
                    ", channelId=" + channelId +
                    ", nameEn='" + nameEn + '\'' +
                    '}';
        }
    }
}
