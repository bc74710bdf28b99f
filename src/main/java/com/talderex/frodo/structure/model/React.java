/*
 * Carries one reaction between screens as a Parcel, and is also filled from JSON, where Gson reads
 * reactionType from the reaction_type key.
 */
package com.talderex.frodo.structure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

/**
 * One reaction (e.g. a like) of a user to a piece of content, with its time and kind.
 */
public class React implements Parcelable {
    public String id;
    public User user;
    public String time;

    @SerializedName("reaction_type")
    public int reactionType;

    public React() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (id, user, time, reactionType);
     * changing one side without the other misreads every field after the change.
     */
    protected React(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        time = in.readString();
        reactionType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(time);
        dest.writeInt(reactionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<React> CREATOR = new Creator<React>() {
        @Override
        public React createFromParcel(Parcel in) {
            return new React(in);
        }

        @Override
        public React[] newArray(int size) {
            return new React[size];
        }
    };
}
