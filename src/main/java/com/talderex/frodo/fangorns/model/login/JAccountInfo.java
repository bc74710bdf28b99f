/*
 * Carries an account's id, name, uid, phone and avatar, and moves them through a Parcel: first the
 * four strings in order, then the avatar as a nested Parcelable.
 */
package com.talderex.frodo.fangorns.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class JAccountInfo implements Parcelable{

    public String id;
    public String name;
    public String uid;
    public String phone;
    public JAccountAvatar avatar;

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(phone);
        // writeParcelable records the avatar's class before its fields. A null avatar is written
        // as null and read back as null.
        dest.writeParcelable(avatar, flags);

    }

    public static Creator<JAccountInfo> CREATOR = new Creator<JAccountInfo>() {
        public JAccountInfo createFromParcel(Parcel source) {
            return new JAccountInfo(source);
        }

        public JAccountInfo[] newArray(int size) {
            return new JAccountInfo[size];
        }
    };

    public JAccountInfo(){}
    public JAccountInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        uid = in.readString();
        phone = in.readString();
        // The avatar class's loader is passed so that readParcelable can find JAccountAvatar's
        // CREATOR.
        avatar = in.readParcelable(JAccountAvatar.class.getClassLoader());
    }
}
