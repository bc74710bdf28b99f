/*
 * A page of group members, parsed by Gson and passed through Parcels, with the parent's list state
 * written before the members.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of group members.
 */
public class Users extends JList {
    /**
     * User here is this package's class, the one built on Author, not the profile class of the
     * parent package.
     */
    @Expose
    public List<User> users;

    public Users() {
    }

    public Users(Parcel in) {
        super(in);
        users = new ArrayList<User>();
        in.readList(users, User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(users);
    }

    public static final Creator<Users> CREATOR = new Creator<Users>() {
        @Override
        public Users createFromParcel(Parcel source) {
            return new Users(source);
        }

        @Override
        public Users[] newArray(int size) {
            return new Users[size];
        }
    };
}
