/*
 * Tells whether the user was invited to a topic, along with the invite's postscript and its
 * inviter, as read from JSON and passed through Parcels.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicInviteInfo implements Parcelable {
    @SerializedName(value = "is_invited")
    public boolean isInvited;
    public String postscript;

    public TopicInviter inviter;

    protected TopicInviteInfo(Parcel in) {
        postscript = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true. The Parcel order is postscript, flag, inviter, which differs from the
        // declaration order but matches writeToParcel.
        isInvited = in.readByte() != 0;
        inviter = in.readParcelable(TopicInviter.class.getClassLoader());
    }

    public static final Creator<TopicInviteInfo> CREATOR = new Creator<TopicInviteInfo>() {
        @Override
        public TopicInviteInfo createFromParcel(Parcel in) {
            return new TopicInviteInfo(in);
        }

        @Override
        public TopicInviteInfo[] newArray(int size) {
            return new TopicInviteInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postscript);
        dest.writeByte((byte) (isInvited ? 1 : 0));
        dest.writeParcelable(inviter, flags);
    }
}
