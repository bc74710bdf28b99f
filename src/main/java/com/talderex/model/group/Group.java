/*
 * Describes one group as parsed by Gson and carried through Parcels. The write and read methods
 * handle the same eight strings, one int and one nested owner, in the same sequence, after the
 * parent's state. Adding a field means adding it at the same spot in both.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group.
 */
public class Group extends JData {
    @Expose
    public String id;
    @Expose
    public String uid;
    @Expose
    public String name;
    @Expose
    public String alt;
    @Expose
    public String avatar;
    @Expose
    public String desc;
    @Expose
    public String type;
    /**
     * Gson reads member_count into an int, so a missing key leaves the field at its default of
     * zero.
     */
    @Expose
    @SerializedName("member_count")
    public int memberCount;
    @Expose
    @SerializedName("member_role")
    public String memberRole;
    /**
     * The User of this package, the one built on Author.
     */
    @Expose
    public User owner;

    public Group() {
    }

    public Group(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        alt = in.readString();
        avatar = in.readString();
        desc = in.readString();
        type = in.readString();
        // The int sits between two strings; reading it with a different call or at a different
        // point shifts every later field.
        memberCount = in.readInt();
        memberRole = in.readString();
        owner = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(alt);
        dest.writeString(avatar);
        dest.writeString(desc);
        dest.writeString(type);
        dest.writeInt(memberCount);
        dest.writeString(memberRole);
        dest.writeParcelable(owner, flags);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
