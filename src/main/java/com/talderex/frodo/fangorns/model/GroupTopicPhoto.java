/*
 * Holds one photo attached to a group topic. Gson maps its JSON keys onto the fields, and
 * Parcelable support lets the photo be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order. The nested PhotoSize is
 * written and read as its own Parcelable inside that sequence. Each CREATOR lets the platform
 * rebuild its type from a Parcel.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupTopicPhoto implements Parcelable {
    public String id;
    @SerializedName("author_id")
    public String authorId;
    public String title;
    @SerializedName("creation_date")
    public String createTime;
    public PhotoSize size;
    /**
     * The JSON key alt fills url, so url holds whatever that key carries.
     */
    @SerializedName("alt")
    public String url;
    public String layout;
    @SerializedName("topic_id")
    public String topicId;
    @SerializedName("seq_id")
    public String sequenceId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.authorId);
        dest.writeString(this.title);
        dest.writeString(this.createTime);
        // size is written with its own writeToParcel. A null size is written as a null marker and
        // reads back as null.
        dest.writeParcelable(this.size, flags);
        dest.writeString(this.url);
        dest.writeString(this.layout);
        dest.writeString(this.topicId);
        dest.writeString(this.sequenceId);
    }

    public GroupTopicPhoto() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Swapping any two lines would
     * shift every later value.
     */
    public GroupTopicPhoto(Parcel in) {
        this.id = in.readString();
        this.authorId = in.readString();
        this.title = in.readString();
        this.createTime = in.readString();
        // PhotoSize's class loader is passed so that its CREATOR can be found when the nested
        // object is read.
        this.size = in.readParcelable(PhotoSize.class.getClassLoader());
        this.url = in.readString();
        this.layout = in.readString();
        this.topicId = in.readString();
        this.sequenceId = in.readString();
    }

    public static Creator<GroupTopicPhoto> CREATOR = new Creator<GroupTopicPhoto>() {
        @Override
        public GroupTopicPhoto createFromParcel(Parcel source) {
            return new GroupTopicPhoto(source);
        }

        @Override
        public GroupTopicPhoto[] newArray(int size) {
            return new GroupTopicPhoto[size];
        }
    };


    /**
     * Width and height are written as two ints in that order. Both stay 0 when nothing sets them.
     */
    public static class PhotoSize implements Parcelable {
        public int width;
        public int height;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public PhotoSize() {
        }

        public PhotoSize(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static Creator<PhotoSize> CREATOR = new Creator<PhotoSize>() {
            @Override
            public PhotoSize createFromParcel(Parcel source) {
                return new PhotoSize(source);
            }

            @Override
            public PhotoSize[] newArray(int size) {
                return new PhotoSize[size];
            }
        };
    }
}
