/*
 * Adds three Gson-exposed string fields to the user model, appends them after the parent's data
 * when parceled, and orders instances by pinyinHeader without regard to case.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

public class UserExtend extends User implements Comparable {

    @Expose
    public String pinyin;
    @Expose
    public String index;
    @Expose
    public String pinyinHeader;

    public UserExtend() {

    }

    public UserExtend(User user) {
        super(user);
    }

    /**
     * Reads the parent's fields first and then the three added strings, in the same order
     * writeToParcel writes them; if the two orders differ, every later field is read into the
     * wrong slot.
     */
    public UserExtend(Parcel in) {
        super(in);
        pinyin = in.readString();
        index = in.readString();
        pinyinHeader = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first so that the parent constructor consumes its own part before
        // the three strings are read.
        super.writeToParcel(dest, flags);
        dest.writeString(pinyin);
        dest.writeString(index);
        dest.writeString(pinyinHeader);
    }

    public static final Creator<UserExtend> CREATOR = new Creator<UserExtend>() {
        @Override
        public UserExtend createFromParcel(Parcel source) {
            return new UserExtend(source);
        }

        @Override
        public UserExtend[] newArray(int size) {
            return new UserExtend[size];
        }
    };

    @Override
    public String toString() {
        return "UserExtend{" +
                "com.talderex.frodo.pinyin='" + pinyin + '\'' +
                "index='" + index + '\'' +
                "pinyinHeader='" + pinyinHeader + '\'' +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        // A null argument sorts this instance after it; an argument that is not a UserExtend makes
        // the cast below throw ClassCastException.
        if (another == null) {
            return 1;
        }
        UserExtend userExtend = (UserExtend) another;
        String anotherPinyin = userExtend.pinyinHeader;
        // Case is ignored, so "abc" and "ABC" compare as 0, and "Ab" against "ac" is negative.
        return pinyinHeader.compareToIgnoreCase(anotherPinyin);
    }
}
