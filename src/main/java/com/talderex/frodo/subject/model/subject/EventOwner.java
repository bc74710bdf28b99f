/*
 * Event owner extending User with a creating user and a hotline. It parcels User's fields first
 * through super, then createOwner and hotline. Event.getContactUser uses type and createOwner to
 * pick whom to contact.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class EventOwner extends User implements Parcelable {
    @SerializedName("create_owner")
    public User createOwner;
    public String hotline;

    public static final Parcelable.Creator<EventOwner> CREATOR = new Creator<EventOwner>() {
        @Override
        public EventOwner createFromParcel(Parcel source) {
            return new EventOwner(source);
        }

        @Override
        public EventOwner[] newArray(int size) {
            return new EventOwner[size];
        }
    };

    /**
     * Reads must follow writeToParcel: User fields, then createOwner, then hotline.
     */
    protected EventOwner(Parcel in) {
        super(in);
        this.createOwner = in.readParcelable(User.class.getClassLoader());
        this.hotline = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.createOwner, flags);
        dest.writeString(this.hotline);
    }

    /**
     * False for both a null and an empty hotline.
     */
    public boolean hasHotline() {
        return !TextUtils.isEmpty(hotline);
    }
}
