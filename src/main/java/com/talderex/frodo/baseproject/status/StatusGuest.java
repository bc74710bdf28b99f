/*
 * Holds an intro string and a User and passes them between Android components as a Parcel. The
 * constructor reads the two fields in the same order that writeToParcel writes them, and CREATOR
 * calls it to rebuild each instance.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;

public class StatusGuest implements Parcelable {
    public String intro;
    public User user;

    protected StatusGuest(Parcel in) {
        intro = in.readString();
        // The User class loader is passed so that the nested Parcelable can be resolved when it is
        // read back.
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intro);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusGuest> CREATOR = new Creator<StatusGuest>() {
        @Override
        public StatusGuest createFromParcel(Parcel in) {
            return new StatusGuest(in);
        }

        @Override
        public StatusGuest[] newArray(int size) {
            return new StatusGuest[size];
        }
    };
}
