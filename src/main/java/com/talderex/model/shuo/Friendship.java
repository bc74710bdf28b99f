/*
 * Pairs two Relation objects, source and target, each holding a user's id, screen name and two
 * follow flags. Gson fills both from JSON. Each class parcels its JData part and then its own
 * fields, and nested Relations go through writeParcelable and readParcelable in a fixed order.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The relation between two users, seen from each side.
 */
public class Friendship extends JData {
    /**
     * The source side of the relation. May be null when the JSON omits it, and stays null across a
     * Parcel.
     */
    @Expose
    public Relation source;
    /**
     * The target side, parcelled after source. Both are the same type, so their order in the two
     * methods must match or the sides swap.
     */
    @Expose
    public Relation target;

    public Friendship() {
    }

    /**
     * Reads source before target, matching writeToParcel. Relation's CREATOR is found through the
     * class loader given.
     */
    public Friendship(Parcel in) {
        super(in);
        source = in.readParcelable(Relation.class.getClassLoader());
        target = in.readParcelable(Relation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(target, flags);
    }

    public static final Creator<Friendship> CREATOR = new Creator<Friendship>() {
        @Override
        public Friendship createFromParcel(Parcel source) {
            return new Friendship(source);
        }

        @Override
        public Friendship[] newArray(int size) {
            return new Friendship[size];
        }
    };

    /**
     * One side of a friendship. following and followedBy are separate flags, so they can both be
     * true or both be false.
     */
    public static class Relation extends JData {
        @Expose
        public String id;
        @Expose
        @SerializedName("screen_name")
        public String screenName;
        @Expose
        public boolean following;
        /**
         * Maps the JSON key followed_by. Stays false when the key is missing.
         */
        @Expose
        @SerializedName("followed_by")
        public boolean followedBy;

        public Relation() {
        }

        /**
         * Reads id and screenName as strings, then following and followedBy as one byte each, in
         * writeToParcel's order.
         */
        public Relation(Parcel in) {
            super(in);
            id = in.readString();
            screenName = in.readString();
            following = in.readByte() != 0;
            followedBy = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(id);
            dest.writeString(screenName);
            dest.writeByte((byte) (following ? 1 : 0));
            dest.writeByte((byte) (followedBy ? 1 : 0));
        }

        public static final Creator<Relation> CREATOR = new Creator<Relation>() {
            @Override
            public Relation createFromParcel(Parcel source) {
                return new Relation(source);
            }

            @Override
            public Relation[] newArray(int size) {
                return new Relation[size];
            }
        };
    }
}
