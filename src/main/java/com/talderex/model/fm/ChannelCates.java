/*
 * Holds a two-level channel listing that Gson fills from JSON: the top-level "public" key becomes
 * a list of categories, and each category has its own name and a list of channels given by id and
 * name. All three classes are Parcelable, so the whole tree can move between Android components.
 * Each parent writes its list with writeList, which records the class of every element before that
 * element's fields. It reads the list back with the element class's loader, so the nested CREATOR
 * can be found.
 */
package com.talderex.model.fm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelCates implements Parcelable {
    /**
     * The JSON key is the Java keyword public, so the field takes another name and SerializedName
     * maps the key to it.
     */
    @Expose @SerializedName("public") public List<ChannelCate> publicChannel;

    private ChannelCates(Parcel in) {
        // readList only appends, so a fresh list is made first; a null list is written as a count
        // of -1 and comes back as this empty list, not as null.
        publicChannel = new ArrayList<ChannelCate>();
        in.readList(publicChannel, ChannelCate.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(publicChannel);
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances from a parcel, and the
     * private constructor is reached only through it.
     */
    public static Creator<ChannelCates> CREATOR = new Creator<ChannelCates>() {
        @Override
        public ChannelCates createFromParcel(Parcel source) {
            return new ChannelCates(source);
        }

        @Override
        public ChannelCates[] newArray(int size) {
            return new ChannelCates[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelCates{" +
                "publicChannel=" + publicChannel +
                '}';
    }

    public static class ChannelCateBase implements Parcelable {
        @Expose @SerializedName("channel_id") public String channelId;
        @Expose public String name;

        /**
         * Reads the two strings in the same order writeToParcel writes them; Parcel stores no
         * field names.
         */
        private ChannelCateBase(Parcel in) {
            channelId = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(channelId);
            dest.writeString(name);
        }

        public static Creator<ChannelCateBase> CREATOR = new Creator<ChannelCateBase>() {
            @Override
            public ChannelCateBase createFromParcel(Parcel source) {
                return new ChannelCateBase(source);
            }

            @Override
            public ChannelCateBase[] newArray(int size) {
                return new ChannelCateBase[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ChannelCateBase{" +
                    "channelId='" + channelId + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    public static class ChannelCate implements Parcelable {
        @Expose public String cate;
        @Expose public List<ChannelCateBase> channels;

        private ChannelCate(Parcel in) {
            cate = in.readString();
            // cate is read before the list because it is written first; the channel list follows
            // the same fresh-list and class-loader pattern as the outer list.
            channels = new ArrayList<ChannelCateBase>();
            in.readList(channels, ChannelCateBase.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cate);
            dest.writeList(channels);

        }

        public static Creator<ChannelCate> CREATOR = new Creator<ChannelCate>() {
            @Override
            public ChannelCate createFromParcel(Parcel source) {
                return new ChannelCate(source);
            }

            @Override
            public ChannelCate[] newArray(int size) {
                return new ChannelCate[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ChannelCate{" +
                    "cate='" + cate + '\'' +
                    ", channels=" + channels +
                    '}';
        }
    }
}
