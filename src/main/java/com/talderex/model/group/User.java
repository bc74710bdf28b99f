package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.Author;

/**
 * A group member or topic author: the same user fields as an Author.
 */
public class User extends Author {

    public User() {
    }

    public User(Parcel in) {
        super(in);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
