/*
 * Describes one posted topic that ties together uploaded media, a beat tag, a lyric and a user,
 * plus a sticky flag and vote, play and comment counts that Gson reads from JSON. As a Parcelable,
 * it writes the id, the title and then the four nested objects in a fixed order, and the Parcel
 * constructor reads them back in that same order. Each nested object is rebuilt through its own
 * class's CREATOR.
 */
package com.talderex.recorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.UserAbstract;
import com.google.gson.annotations.SerializedName;

public class AudioTopic implements Parcelable {
    public String id;
    public String title;
    public AudioInfo media;
    public AudioBeat tag;
    public AudioLyric lyric;
    public UserAbstract user;
    /**
     * Gson fills this and the count fields below from snake_case JSON keys such as is_sticky and
     * play_count.
     */
    @SerializedName("is_sticky")
    public boolean isSticky;
    @SerializedName("bad_vote_count")
    public int badVoteCount;
    @SerializedName("normal_vote_count")
    public int normalVoteCount;
    @SerializedName("good_vote_count")
    public int goodVoteCount;
    @SerializedName("play_count")
    public int playCount;
    @SerializedName("comment_count")
    public int commentCount;

    @Override
    public int describeContents() {
        return 0;
    }

     /**
      * The parcel form holds the id, the title and the four nested objects, in this order.
      */
     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeParcelable(this.media, flags);
        dest.writeParcelable(this.tag, flags);
        dest.writeParcelable(this.lyric, flags);
        dest.writeParcelable(this.user, flags);
    }

    public AudioTopic() {
    }

    /**
     * Each nested read passes the matching class's loader, so the four readParcelable calls must
     * stay in the same order as the writes: media, tag, lyric, user.
     */
    protected AudioTopic(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.media = in.readParcelable(AudioInfo.class.getClassLoader());
        this.tag = in.readParcelable(AudioBeat.class.getClassLoader());
        this.lyric = in.readParcelable(AudioLyric.class.getClassLoader());
        this.user = in.readParcelable(UserAbstract.class.getClassLoader());
    }

    public static final Creator<AudioTopic> CREATOR = new Creator<AudioTopic>() {
        @Override
        public AudioTopic createFromParcel(Parcel source) {
            return new AudioTopic(source);
        }

        @Override
        public AudioTopic[] newArray(int size) {
            return new AudioTopic[size];
        }
    };

    @Override
    public String toString() {
        return "AudioTopic{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", media=" + media +
                ", tag=" + tag +
                ", lyric=" + lyric +
                ", user=" + user +
                '}';
    }
}
