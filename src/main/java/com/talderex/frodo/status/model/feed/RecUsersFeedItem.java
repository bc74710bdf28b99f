/*
 * Feed item holding recommended users, read from the rec_users JSON array into users, plus an id.
 * Both constructors set type to rec_users. In a parcel, users and then id follow the base type.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;

import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecUsersFeedItem extends BaseStatusFeedItem {

    @SerializedName("rec_users")
    public List<StatusRecUsersItem> users = new ArrayList<>();

    public String id;

    public RecUsersFeedItem() {
        this.type = STATUS_TYPE_REC_USERS;
    }

    public RecUsersFeedItem(Parcel in) {
        super(in);
        this.type = STATUS_TYPE_REC_USERS;
        // readTypedList fills the existing list, so users must be non-null here. The field
        // initializer ensures this because it runs after super(in) and before this constructor
        // body.
        in.readTypedList(users, StatusRecUsersItem.CREATOR);
        this.id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writing users and then id must match the read order in the Parcel constructor.
        dest.writeTypedList(this.users);
        dest.writeString(this.id);
    }

    public static Creator<RecUsersFeedItem> CREATOR = new Creator<RecUsersFeedItem>() {
        public RecUsersFeedItem createFromParcel(Parcel source) {
            return new RecUsersFeedItem(source);
        }

        public RecUsersFeedItem[] newArray(int size) {
            return new RecUsersFeedItem[size];
        }
    };
}
