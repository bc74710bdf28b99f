/*
 * Six string fields of a comment or review author, filled by Gson from matching JSON keys. They
 * are parcelled after the JData part, one string each, in the same order for reading and writing.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * The author of a comment or review.
 */
public class User extends JData {
    @Expose
    public String id;
    @Expose
    public String uid;
    @Expose
    public String name;
    @Expose
    public String avatar;
    @Expose
    public String signature;
    @Expose
    public String alt;

    public User() {
    }

    /**
     * All six fields are strings, so a reordering in only one of the two methods would go
     * unnoticed and mix values up, such as name landing in uid. Null strings round-trip as null.
     */
    public User(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        signature = in.readString();
        alt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(signature);
        dest.writeString(alt);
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
