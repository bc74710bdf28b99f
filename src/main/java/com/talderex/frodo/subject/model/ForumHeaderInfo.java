/*
 * Carries a forum's header counts, participants and LegacySubject, filled by Gson through the
 * SerializedName keys or rebuilt from a Parcel. The only constructor reads a Parcel, so fields are
 * written and read in one fixed order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ForumHeaderInfo implements Parcelable {
    @SerializedName("topic_count")
    public int topicCount;
    @SerializedName("participant_count")
    public int participantCount;
    public ArrayList<User> participants;
    public LegacySubject subject;
    @SerializedName("elite_count")
    public int eliteCount;

    /**
     * The read sequence (topicCount, participantCount, participants, subject, eliteCount) must
     * stay in step with writeToParcel. subject is read with LegacySubject's class loader so its
     * nested Parcelable can be resolved.
     */
    protected ForumHeaderInfo(Parcel in) {
        topicCount = in.readInt();
        participantCount = in.readInt();
        participants = in.createTypedArrayList(User.CREATOR);
        subject = in.readParcelable(LegacySubject.class.getClassLoader());
        eliteCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicCount);
        dest.writeInt(participantCount);
        dest.writeTypedList(participants);
        dest.writeParcelable(subject, flags);
        dest.writeInt(eliteCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumHeaderInfo> CREATOR = new Creator<ForumHeaderInfo>() {
        @Override
        public ForumHeaderInfo createFromParcel(Parcel in) {
            return new ForumHeaderInfo(in);
        }

        @Override
        public ForumHeaderInfo[] newArray(int size) {
            return new ForumHeaderInfo[size];
        }
    };
}
