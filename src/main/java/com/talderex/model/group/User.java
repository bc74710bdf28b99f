package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A group member or topic author.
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
    public String alt;
    @Expose
    public String type;

    public User() {
    }

    public User(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        alt = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(alt);
        dest.writeString(type);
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
