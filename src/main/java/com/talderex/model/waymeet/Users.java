/*
 * Holds one page of Author objects from com.talderex.model on top of JList's data. Gson fills it
 * from JSON, and it is parcelled after JList's part.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;

import com.talderex.model.Author;
import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of users who discovered a place.
 */
public class Users extends JList {
    @Expose
    public List<Author> users;

    public Users() {
    }

    /**
     * Reads JList's part, then the Author list, matching writeToParcel. Elements are rebuilt with
     * Author's class loader.
     */
    public Users(Parcel in) {
        super(in);
        users = new ArrayList<Author>();
        in.readList(users, Author.class.getClassLoader());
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
