/*
 * A paged list of users that Gson fills from JSON and that travels through Parcels. The paging
 * state lives in the parent and is written before the list itself.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of users.
 */
public class UserList extends JList {
    @Expose
    public List<User> users;

    public UserList() {
    }

    public UserList(Parcel in) {
        super(in);
        // A fresh list is created before readList fills it, so the field is non-null after
        // unparceling.
        users = new ArrayList<User>();
        in.readList(users, User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(users);
    }

    public static final Creator<UserList> CREATOR = new Creator<UserList>() {
        @Override
        public UserList createFromParcel(Parcel source) {
            return new UserList(source);
        }

        @Override
        public UserList[] newArray(int size) {
            return new UserList[size];
        }
    };
}
