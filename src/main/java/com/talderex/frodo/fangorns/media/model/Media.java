/*
 * Carries one audio's data between components as a Parcelable, with Gson names for the two url
 * fields. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them, so a new field means changing both methods and the copy constructor.
 */
package com.talderex.frodo.fangorns.media.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One audio of an album: where it plays from (mediaUrl, or sourceUrl that resolves to one), where
 * it comes from (source), its place in the album (episode) and its length. Two medias are the same
 * when their ids are.
 */
public class Media implements Parcelable {

    /**
     * Lets Android rebuild medias from a Parcel, for example the lists that Album reads with
     * createTypedArrayList.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String id;
    public String title;
    @SerializedName("source_url")
    public String sourceUrl;
    @SerializedName("media_url")
    public String mediaUrl;
    public String source;
    public int duration;
    public int episode;
    public boolean looping;
    public String localUrl;
    public boolean playingLocalUrl;
    public boolean audioFileIsDownloaded;
    public String desc;
    public long requestTime;

    public Media() {
    }

    /**
     * Builds a media known only by its id, which is all that equals and hashCode look at.
     */
    public Media(String id) {
        this.id = id;
    }

    /**
     * Copies every field; the strings are shared, which does no harm because strings are
     * immutable.
     */
    public Media(Media other) {
        id = other.id;
        title = other.title;
        sourceUrl = other.sourceUrl;
        mediaUrl = other.mediaUrl;
        source = other.source;
        duration = other.duration;
        episode = other.episode;
        looping = other.looping;
        localUrl = other.localUrl;
        playingLocalUrl = other.playingLocalUrl;
        audioFileIsDownloaded = other.audioFileIsDownloaded;
        desc = other.desc;
        requestTime = other.requestTime;
    }

    protected Media(Parcel in) {
        id = in.readString();
        title = in.readString();
        sourceUrl = in.readString();
        mediaUrl = in.readString();
        source = in.readString();
        duration = in.readInt();
        episode = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, so any other byte reads as
        // false.
        looping = in.readByte() == 1;
        localUrl = in.readString();
        playingLocalUrl = in.readByte() == 1;
        audioFileIsDownloaded = in.readByte() == 1;
        desc = in.readString();
        requestTime = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Media)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so two medias without ids count as the
        // same.
        return TextUtils.equals(id, ((Media) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching the null-id case of equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(sourceUrl);
        dest.writeString(mediaUrl);
        dest.writeString(source);
        dest.writeInt(duration);
        dest.writeInt(episode);
        // Writes in the same order the Parcel constructor reads; a change to one order must be
        // made in the other.
        dest.writeByte((byte) (looping ? 1 : 0));
        dest.writeString(localUrl);
        dest.writeByte((byte) (playingLocalUrl ? 1 : 0));
        dest.writeByte((byte) (audioFileIsDownloaded ? 1 : 0));
        dest.writeString(desc);
        dest.writeLong(requestTime);
    }
}
