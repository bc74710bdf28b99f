/*
 * Holds a poll entity's id and title and carries them through Android Parcel serialization. It
 * reports the poll type through the shared entity interface and has no cover, summary or link, so
 * those getters return null. It is never marked deleted, and two polls are equal when both id and
 * title match.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.newrichedit.type.EntityType;

public class Poll implements EntityData {
    public String id;
    public String title;

    public Poll() {
    }

    /**
     * Reads id then title, the same order writeToParcel writes them; swapping either side would
     * put the title into the id.
     */
    public Poll(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
    }

    public Poll(Poll poll) {
        this.id = poll.id;
        this.title = poll.title;
    }

    @Override
    public String getDefaultType() {
        return EntityType.POLL.value();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * A poll has no cover, summary or link, so callers of the shared entity interface must handle
     * null from these three getters.
     */
    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two fresh Polls with unset fields compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Poll)) return false;
        Poll poll = (Poll) obj;
        return TextUtils.equals(this.id, poll.id) && TextUtils.equals(this.title, poll.title);
    }

    public static Parcelable.Creator<Poll> CREATOR = new Parcelable.Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel source) {
            return new Poll(source);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
