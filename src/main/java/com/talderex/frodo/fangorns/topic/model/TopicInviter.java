/*
 * Holds an inviter's avatar and name as two strings that are written to a Parcel and read back in
 * that order.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInviter implements Parcelable {

    public String avatar;
    public String name;

    /**
     * This is the only declared constructor, and it is reached through CREATOR; avatar must be
     * read before name to match writeToParcel.
     */
    protected TopicInviter(Parcel in) {
        avatar = in.readString();
        name = in.readString();
    }

    public static final Creator<TopicInviter> CREATOR = new Creator<TopicInviter>() {
        @Override
        public TopicInviter createFromParcel(Parcel in) {
            return new TopicInviter(in);
        }

        @Override
        public TopicInviter[] newArray(int size) {
            return new TopicInviter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(name);
    }
}
