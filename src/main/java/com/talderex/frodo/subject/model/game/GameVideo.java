/*
 * A game video with owner, play, share and cover URLs, a time string and the platforms it runs on,
 * read from JSON through SerializedName keys, with the cover taken from "thumbnail_url". Its
 * Parcel form writes the fields in one fixed order, nesting the owner User as a Parcelable and the
 * platforms as a typed GamePlatform list. The Parcel constructor must read them back in that same
 * order.
 */
package com.talderex.frodo.subject.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameVideo implements Parcelable {
    public String id;
    public String title;
    public User owner;
    @SerializedName("play_url")
    public String playUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("thumbnail_url")
    public String coverUrl;
    public String time;
    /**
     * Starts as an empty list, which the Parcel constructor's readTypedList then fills in place.
     */
    public List<GamePlatform> platforms = new ArrayList<>();

    public GameVideo() {
    }

    public GameVideo(Parcel in) {
        this();
        id = in.readString();
        title = in.readString();
        // The User class loader lets the Parcel rebuild the owner's class; a null owner written by
        // writeParcelable reads back as null.
        owner = in.readParcelable(User.class.getClassLoader());
        playUrl = in.readString();
        shareUrl = in.readString();
        coverUrl = in.readString();
        time = in.readString();
        in.readTypedList(platforms, GamePlatform.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeParcelable(owner, flags);
        dest.writeString(playUrl);
        dest.writeString(shareUrl);
        dest.writeString(coverUrl);
        dest.writeString(time);
        dest.writeTypedList(platforms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameVideo> CREATOR = new Creator<GameVideo>() {
        @Override
        public GameVideo createFromParcel(Parcel in) {
            return new GameVideo(in);
        }

        @Override
        public GameVideo[] newArray(int size) {
            return new GameVideo[size];
        }
    };

    /**
     * Dereferences platforms directly, so it must be non-null here; a null owner prints as null.
     */
    @Override
    public String toString() {
        return "Video{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", owner='" + owner + '\'' +
                ", cover_url='" + coverUrl + '\'' +
                ", play_url='" + playUrl + '\'' +
                ", share_url='" + shareUrl + '\'' +
                ", thumbnail_url='" + coverUrl + '\'' +
                ", time='" + time + '\'' +
                ", platforms='" + platforms.toString() +
                '}';
    }
}
