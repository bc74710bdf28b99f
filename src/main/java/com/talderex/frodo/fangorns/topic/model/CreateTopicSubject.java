/*
 * Adds follow state, a follower count and a cover image to the fields inherited from TopicSubject,
 * and carries all of them through an Android Parcel. writeToParcel writes the parent's data first
 * and then these three fields. The Parcel constructor reads them back in the same order, so the
 * parent's layout must come first on both sides.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.google.gson.annotations.SerializedName;

public class CreateTopicSubject extends TopicSubject{

    @SerializedName("is_followed")
    public boolean isFollowed;
    @SerializedName("followed_count")
    public int followedCount;
    public SizedImage cover;

    public CreateTopicSubject() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is stored as one byte, 1 or 0, and read back as true only when the byte
        // equals 1.
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followedCount);
        dest.writeParcelable(this.cover, flags);
    }

    protected CreateTopicSubject(Parcel in) {
        super(in);
        this.isFollowed = in.readByte() == 1;
        this.followedCount = in.readInt();
        // The SizedImage class loader is passed so that readParcelable can find the CREATOR of the
        // class that was written.
        this.cover = in.readParcelable(SizedImage.class.getClassLoader());
    }

    public static Parcelable.Creator<CreateTopicSubject> CREATOR =
            new Parcelable.Creator<CreateTopicSubject>() {
                @Override
                public CreateTopicSubject createFromParcel(Parcel source) {
                    return new CreateTopicSubject(source);
                }

                @Override
                public CreateTopicSubject[] newArray(int size) {
                    return new CreateTopicSubject[size];
                }
            };
}
