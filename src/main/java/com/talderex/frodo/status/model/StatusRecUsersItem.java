/*
 * Parcelable recommended user entry with its reason from rec_reason, an item string, and
 * client-side exposure state.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class StatusRecUsersItem implements Parcelable {
    public User user;
    public boolean exposed = false;
    @SerializedName(value = "rec_reason")
    public String recReason;
    public long enterTime;
    public String item;

    /**
     * Restores user, recReason and item in write order; exposed and enterTime are not parceled, so
     * they come back as false and 0.
     */
    protected StatusRecUsersItem(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        recReason = in.readString();
        item = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, user then recReason then item, must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(user, 0);
        dest.writeString(recReason);
        dest.writeString(item);
    }

    public static Creator<StatusRecUsersItem> CREATOR = new Creator<StatusRecUsersItem>() {
        @Override
        public StatusRecUsersItem createFromParcel(Parcel in) {
            return new StatusRecUsersItem(in);
        }

        @Override
        public StatusRecUsersItem[] newArray(int size) {
            return new StatusRecUsersItem[size];
        }
    };
}
