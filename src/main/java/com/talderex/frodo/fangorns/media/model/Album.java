package com.talderex.frodo.fangorns.media.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of audios played together (a music subject's songs, a podcast...), with its title and cover.
 */
public class Album implements Parcelable {

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String id;
    public String title;
    @SerializedName("cover_url")
    public String coverUrl;
    public List<Media> audios = new ArrayList<>();
    @SerializedName("is_subscribed")
    public boolean isSubscribed;
    /** When the album was last played (kept in the listening list). */
    public long actionTime;
    /** The play mode saved with the album. */
    public int mode;
    /** The audio to start from when the album opens; null for the last played one. */
    public String mTargetAudioId;

    public Album() {
    }

    protected Album(Parcel in) {
        id = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        audios = in.createTypedArrayList(Media.CREATOR);
        isSubscribed = in.readByte() == 1;
        actionTime = in.readLong();
        mode = in.readInt();
        mTargetAudioId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        return TextUtils.equals(id, ((Album) o).id);
    }

    @Override
    public int hashCode() {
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
        dest.writeString(coverUrl);
        dest.writeTypedList(audios);
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeLong(actionTime);
        dest.writeInt(mode);
        dest.writeString(mTargetAudioId);
    }
}
