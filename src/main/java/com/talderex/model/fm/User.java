/*
 * Holds a user profile from JSON: icon, name and id strings, three counters, and pro status and
 * expiry strings. It extends JData and is Parcelable. writeToParcel and the private constructor
 * handle only the eight fields declared here, in one fixed order, and Android rebuilds the object
 * from a parcel through CREATOR.
 */
package com.talderex.model.fm;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User extends JData implements Parcelable {
    @Expose public String icon;
    @Expose public String name;
    @Expose @SerializedName("user_id") public String userId;
    @Expose @SerializedName("like_num") public int likeNum;
    @Expose @SerializedName("banned_name") public int bannedName;
    @Expose @SerializedName("played_name") public int playedName;
    @Expose @SerializedName("pro_status") public String proStatus;
    /**
     * The JSON key comes from SerializedName, so the field's own name has no effect on parsing.
     */
    @Expose @SerializedName("pro_expire_date") public String ProExpireDate;

    /**
     * The order is three strings, three ints, then two strings, and it must stay identical to
     * writeToParcel; Parcel stores no field names, so one shifted read misplaces every later
     * value.
     */
    private User(Parcel in) {
        icon = in.readString();
        name = in.readString();
        userId = in.readString();
        likeNum = in.readInt();
        bannedName = in.readInt();
        playedName = in.readInt();
        proStatus = in.readString();
        ProExpireDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(userId);
        dest.writeInt(likeNum);
        dest.writeInt(bannedName);
        dest.writeInt(playedName);
        dest.writeString(proStatus);
        dest.writeString(ProExpireDate);
    }

    /**
     * Android finds this static field by name to rebuild a User; it is the only path to the
     * private constructor.
     */
    public static Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "User{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", likeNum=" + likeNum +
                ", bannedName=" + bannedName +
                ", playedName=" + playedName +
                ", proStatus='" + proStatus + '\'' +
                ", ProExpireDate='" + ProExpireDate + '\'' +
                '}';
    }
}
