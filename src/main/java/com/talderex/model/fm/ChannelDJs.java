/*
 * Models a response whose data object holds a list of channels. Each channel has descriptive text,
 * image fields, a song count, an id, a nested creator record and a list of hot song strings. Gson
 * fills the tree from JSON, and Parcelable lets it cross Android component boundaries. Writing
 * starts at ChannelDJs, which hands data to writeParcelable; ChannelDJ writes its list with
 * writeList, and each ChannelDJBase writes its plain fields and then its creator. Reading runs the
 * same path back through each class's CREATOR.
 */
package com.talderex.model.fm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelDJs implements Parcelable {
    /**
     * Parcelled with writeParcelable, which stores the class name first; a null data writes a null
     * name and reads back as null.
     */
    @Expose public ChannelDJ data;

    private ChannelDJs(Parcel in) {
        // The class loader lets readParcelable resolve the nested ChannelDJ class and its CREATOR.
        data = in.readParcelable(ChannelDJ.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on so the nested object is written in the same context as its parent.
        dest.writeParcelable(data, flags);
    }

    public static Creator<ChannelDJs> CREATOR = new Creator<ChannelDJs>() {
        @Override
        public ChannelDJs createFromParcel(Parcel source) {
            return new ChannelDJs(source);
        }

        @Override
        public ChannelDJs[] newArray(int size) {
            return new ChannelDJs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelDJs{" +
                "data=" + data +
                '}';
    }

    public static class ChannelDJ implements Parcelable {
        @Expose public List<ChannelDJBase> channels;

        private ChannelDJ(Parcel in) {
            // Unlike data above, a null channels list is not kept across a parcel: writeList
            // stores -1, readList then adds nothing, and the field ends up as this empty list.
            channels = new ArrayList<ChannelDJBase>();
            in.readList(channels, ChannelDJBase.class.getClassLoader());
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(channels);
        }

        public static Creator<ChannelDJ> CREATOR = new Creator<ChannelDJ>() {
            @Override
            public ChannelDJ createFromParcel(Parcel source) {
                return new ChannelDJ(source);
            }

            @Override
            public ChannelDJ[] newArray(int size) {
                return new ChannelDJ[size];
            }
        };

        @Override
        public String toString() {
            return "ChannelDJ{" +
                    "channels=" + channels +
                    '}';
        }
    }

    public static class ChannelCreator implements Parcelable {
        @Expose public String url;
        @Expose public String name;
        @Expose public int id;

        /**
         * The order url, name, id must match writeToParcel; reading an int where a string was
         * written would shift every later value.
         */
        private ChannelCreator(Parcel in) {
            url = in.readString();
            name = in.readString();
            id = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(name);
            dest.writeInt(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static Creator<ChannelCreator> CREATOR = new Creator<ChannelCreator>() {
            @Override
            public ChannelCreator createFromParcel(Parcel source) {
                return new ChannelCreator(source);
            }

            @Override
            public ChannelCreator[] newArray(int size) {
                return new ChannelCreator[size];
            }
        };

        @Override
        public String toString() {
            return "ChannelCreator{" +
                    "url='" + url + '\'' +
                    ", name='" + name + '\'' +
                    ", id=" + id +
                    '}';
        }
    }

    public static class ChannelDJBase implements Parcelable {
        @Expose public String intro;
        @Expose public String name;
        @Expose public ChannelCreator creator;
        /**
         * song_num and hot_songs are the JSON keys; SerializedName maps them to the camelCase
         * fields.
         */
        @Expose @SerializedName("song_num") public int songNum;
        @Expose public String banner;
        @Expose public String cover;
        @Expose public int id;

        @Expose @SerializedName("hot_songs") public List<String> hotSongs;

        /**
         * The read order must match writeToParcel exactly: intro, name, songNum, banner, cover,
         * id, creator, then hotSongs. Ints sit between strings, so moving one read misaligns every
         * later one. creator is declared before songNum but is parcelled after id.
         */
        private ChannelDJBase(Parcel in) {
            intro = in.readString();
            name = in.readString();
            songNum = in.readInt();
            banner = in.readString();
            cover = in.readString();
            id = in.readInt();
            creator = in.readParcelable(ChannelCreator.class.getClassLoader());
            // createStringArrayList returns null when writeStringList stored a null list, so
            // hotSongs keeps a null value across a parcel, unlike the lists read with readList.
            hotSongs = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(intro);
            dest.writeString(name);
            dest.writeInt(songNum);
            dest.writeString(banner);
            dest.writeString(cover);
            dest.writeInt(id);
            // This must stay right before hotSongs so it matches the constructor, which reads
            // creator after id.
            dest.writeParcelable(creator, flags);
            dest.writeStringList(hotSongs);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * ChannelDJ's readList reaches this field for each element through the ChannelDJBase class
         * loader it passes in.
         */
        public static Creator<ChannelDJBase> CREATOR = new Creator<ChannelDJBase>() {
            @Override
            public ChannelDJBase createFromParcel(Parcel source) {
                return new ChannelDJBase(source);
            }

            @Override
            public ChannelDJBase[] newArray(int size) {
                return new ChannelDJBase[size];
            }
        };

        @Override
        public String toString() {
            return "ChannelDJ{" +
                    "intro='" + intro + '\'' +
                    ", name='" + name + '\'' +
                    ", creator=" + creator +
                    ", songNum=" + songNum +
                    ", banner='" + banner + '\'' +
                    ", cover='" + cover + '\'' +
                    ", id=" + id +
                    ", hotSongs=" + hotSongs +
                    '}';
        }
    }
}
