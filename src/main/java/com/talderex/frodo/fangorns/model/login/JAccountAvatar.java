/*
 * Holds a set of avatar image URLs in several sizes, with raw being the original. It writes and
 * reads them through a Parcel in one fixed order, so writeToParcel and the Parcel constructor must
 * stay in step.
 */
package com.talderex.frodo.fangorns.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class JAccountAvatar implements Parcelable{
    public String medium;
    public String median;
    public String large;
    public String small;
    public String raw; // 原图
    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(medium);
        dest.writeString(median);
        dest.writeString(large);
        dest.writeString(small);
        dest.writeString(raw);
        dest.writeString(icon);
    }

    /**
     * Android uses CREATOR to rebuild avatars, including when JAccountInfo reads its avatar field
     * with readParcelable.
     */
    public static Parcelable.Creator<JAccountAvatar> CREATOR = new Creator<JAccountAvatar>() {
        @Override
        public JAccountAvatar createFromParcel(Parcel source) {
            return new JAccountAvatar(source);
        }

        @Override
        public JAccountAvatar[] newArray(int size) {
            return new JAccountAvatar[size];
        }
    };

    /**
     * The empty constructor leaves every URL null for callers to fill in afterwards.
     */
    public JAccountAvatar(){}

    public JAccountAvatar(Parcel in){
        medium = in.readString();
        median = in.readString();
        large = in.readString();
        small = in.readString();
        raw = in.readString();
        icon = in.readString();
    }

}
