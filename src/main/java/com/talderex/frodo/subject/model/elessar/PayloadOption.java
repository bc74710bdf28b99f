/*
 * Represents one option of a poll-like payload: its id, title, vote count, whether the current
 * user voted, and the ids of the poll and the user. The fields are parcelled in declaration order,
 * with isVoted as one byte. Equality depends on id alone, so list lookups match an option across
 * refreshed copies.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PayloadOption implements Parcelable {
    public String id;
    public String title;
    @SerializedName(value = "voted_user_count")
    public int votedUserCount;
    @SerializedName(value = "is_voted")
    public boolean isVoted;
    @SerializedName(value = "poll_id")
    public String pollId;
    @SerializedName(value = "user_id")
    public String userId;

    protected PayloadOption(Parcel in) {
        id = in.readString();
        title = in.readString();
        votedUserCount = in.readInt();
        isVoted = in.readByte() != 0;
        pollId = in.readString();
        userId = in.readString();
    }

    public static final Creator<PayloadOption> CREATOR = new Creator<PayloadOption>() {
        @Override
        public PayloadOption createFromParcel(Parcel in) {
            return new PayloadOption(in);
        }

        @Override
        public PayloadOption[] newArray(int size) {
            return new PayloadOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(votedUserCount);
        dest.writeByte((byte) (isVoted ? 1 : 0));
        dest.writeString(pollId);
        dest.writeString(userId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof PayloadOption == false) return false;
        // Only the ids are compared, and TextUtils.equals treats two null ids as equal. Two
        // options with id "7" are equal even when their votedUserCount values are 3 and 4.
        return TextUtils.equals(id, ((PayloadOption)obj).id);
    }
}
