/*
 * A status user profile: seven strings, a following flag and three counts. Gson fills it from
 * JSON, with @SerializedName mapping the snake_case keys. It is parcelled after the JData part,
 * and the Parcel constructor reads fields in the exact order writeToParcel writes them.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of statuses.
 */
public class User extends JData {
    @Expose
    public String id;
    @Expose
    public String uid;
    @Expose
    public String type;
    @Expose
    @SerializedName("screen_name")
    public String screenName;
    @Expose
    public String description;
    @Expose
    @SerializedName("small_avatar")
    public String smallAvatar;
    @Expose
    @SerializedName("large_avatar")
    public String largeAvatar;
    @Expose
    public boolean following;
    @Expose
    @SerializedName("followers_count")
    public int followersCount;
    @Expose
    @SerializedName("following_count")
    public int followingCount;
    @Expose
    @SerializedName("statuses_count")
    public int statusesCount;

    public User() {
    }

    /**
     * Reads seven strings (id, uid, type, screenName, description, smallAvatar, largeAvatar), then
     * one byte for following, then three ints. The three counts are all ints, so their relative
     * order must match writeToParcel exactly or they are swapped with no error.
     */
    public User(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        type = in.readString();
        screenName = in.readString();
        description = in.readString();
        smallAvatar = in.readString();
        largeAvatar = in.readString();
        // One byte for the flag, where any nonzero value means true. This mirrors the 1 or 0
        // written by writeToParcel.
        following = in.readByte() != 0;
        // Counts are read as followers, following, statuses. Each stays 0 when the JSON omits it.
        followersCount = in.readInt();
        followingCount = in.readInt();
        statusesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(type);
        dest.writeString(screenName);
        dest.writeString(description);
        dest.writeString(smallAvatar);
        dest.writeString(largeAvatar);
        dest.writeByte((byte) (following ? 1 : 0));
        dest.writeInt(followersCount);
        dest.writeInt(followingCount);
        dest.writeInt(statusesCount);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
