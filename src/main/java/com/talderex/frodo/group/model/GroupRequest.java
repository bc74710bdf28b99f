/*
 * Request record that Gson fills from JSON and that can be passed as a Parcelable. Identity
 * depends on id alone: two requests with equal ids are equal and share a hash code whatever their
 * other fields hold, so collections find requests by id. isChecked is carried through the Parcel
 * along with the JSON-backed fields.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class GroupRequest implements Parcelable {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "time")
    public String time;

    @SerializedName(value = "reason")
    public String reason;

    @SerializedName(value = "kicked_count")
    public int kickedCount;

    @SerializedName(value = "banned_count")
    public int bannedCount;

    public User inviter;

    public User requester;

    /**
     * Expected values for matchRate; nothing in this class limits the field to them.
     */
    public static final String MATCH_RATE_HIGH = "high";
    public static final String MATCH_RATE_MID = "mid";
    public static final String MATCH_RATE_LOW = "low";
    @SerializedName(value = "match_rate")
    public String matchRate;

    public boolean isChecked = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go in the
     * same position in both methods.
     */
    protected GroupRequest(Parcel in) {
        this.id = in.readString();
        // The User class loader is passed so the nested Parcelable users can be recreated.
        this.inviter = in.readParcelable(User.class.getClassLoader());
        this.requester = in.readParcelable(User.class.getClassLoader());
        this.time = in.readString();
        this.reason = in.readString();
        this.kickedCount = in.readInt();
        this.bannedCount = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        this.isChecked = in.readByte() != 0;
        this.matchRate = in.readString();
    }

    /**
     * No-argument constructor, which Gson can use and which leaves every field at its default.
     */
    public GroupRequest() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.inviter, flags);
        dest.writeParcelable(this.requester, flags);
        dest.writeString(this.time);
        dest.writeString(this.reason);
        dest.writeInt(this.kickedCount);
        dest.writeInt(this.bannedCount);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.matchRate);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (!(obj instanceof GroupRequest)) {
            return false;
        }
        GroupRequest that = (GroupRequest)obj;
        // TextUtils.equals treats two null ids as equal, so two requests with no id compare equal;
        // hashCode returns 0 for a null id, which keeps the two methods consistent.
        return TextUtils.equals(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public static final Creator<GroupRequest> CREATOR = new Creator<GroupRequest>() {
        @Override
        public final GroupRequest createFromParcel(Parcel source) {
            return new GroupRequest(source);
        }

        @Override
        public final GroupRequest[] newArray(int size) {
            return new GroupRequest[size];
        }
    };
}
