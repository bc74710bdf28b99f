/*
 * Parcelable medal record read from JSON by Gson, where the kind_name key maps to kindName. It
 * holds a kind string, a display name, an icon and a list of Target entries. Target is itself
 * Parcelable, so the list travels as a typed list and is rebuilt through Target.CREATOR.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMedal implements Parcelable{

    /**
     * String constants for kind values; nothing in this file compares kind against them.
     */
    public static final String KIND_YPY = "ypy_photographer";
    public static final String KIND_MUSIC = "music_artist";
    public static final String KIND_ARK = "ark_author";

    public String kind;

    @SerializedName(value = "kind_name")
    public String kindName;

    public String icon;

    /**
     * Each Target pairs a url with a name; the list may be null, and a null list survives the
     * parcel round trip as null.
     */
    public ArrayList<Target> targets;

    public static final Creator<UserMedal> CREATOR = new Creator<UserMedal>() {
        @Override
        public UserMedal createFromParcel(Parcel in) {
            return new UserMedal(in);
        }

        @Override
        public UserMedal[] newArray(int size) {
            return new UserMedal[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them: three strings, then the typed
     * list.
     */
    protected UserMedal(Parcel in) {
        kind = in.readString();
        kindName = in.readString();
        icon = in.readString();
        // createTypedArrayList reads the count written by writeTypedList and builds each element
        // with Target.CREATOR; a null list that was written comes back as null.
        targets = in.createTypedArrayList(Target.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(kindName);
        dest.writeString(icon);
        dest.writeTypedList(targets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One url/name pair of a medal, written and read as two strings in the same order.
     */
    public static class Target implements Parcelable {
        public String url;
        public String name;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.name);
        }

        public Target() {
        }

        /**
         * Reads url and then name, matching the order of writeToParcel above.
         */
        protected Target(Parcel in) {
            this.url = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Target> CREATOR = new Creator<Target>() {
            @Override
            public Target createFromParcel(Parcel source) {
                return new Target(source);
            }

            @Override
            public Target[] newArray(int size) {
                return new Target[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
