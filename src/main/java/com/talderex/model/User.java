/*
 * Holds one user profile that Gson parses from JSON, and carries it between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel form a pair: the parent's state goes
 * first through super, then the ten string fields in one fixed order. Both sides must list the
 * fields identically, or every later field is read into the wrong member.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user profile of the old API.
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
    /**
     * The JSON key differs from the field name, so Gson maps large_avatar onto this field.
     */
    @Expose
    @SerializedName("large_avatar")
    public String largeAvatar;
    @Expose
    public String signature;
    @Expose
    public String desc;
    @Expose
    public String alt;
    @Expose
    @SerializedName("loc_name")
    public String locName;
    @Expose
    public String created;

    public User() {
    }

    public User(Parcel in) {
        // Must stay first, to match super.writeToParcel being first on the write side.
        super(in);
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        largeAvatar = in.readString();
        signature = in.readString();
        desc = in.readString();
        alt = in.readString();
        locName = in.readString();
        created = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(largeAvatar);
        dest.writeString(signature);
        dest.writeString(desc);
        dest.writeString(alt);
        dest.writeString(locName);
        dest.writeString(created);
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
