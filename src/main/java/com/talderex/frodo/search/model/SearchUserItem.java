/*
 * Represents one user in search results: identity, intro, avatar, follow state, medals,
 * verification, follower and following counts, and location, mapped by Gson from snake_case JSON
 * keys. It extends BaseSearchItem and chains its Parcel format: the parent writes and reads its
 * part first, then this class appends its own fields in one fixed order. The no-argument
 * constructor builds an empty item, and the protected Parcel constructor is reached through
 * CREATOR.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.UserMedal;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserItem extends BaseSearchItem {
    public String uid;
    public String name;
    public String intro;
    public String avatar;
    public String url;
    public String kind;
    @SerializedName(value = "followed")
    public boolean isFollowed;
    @SerializedName(value = "reg_time")
    public String registerTime;
    @SerializedName(value = "medal_groups")
    public List<UserMedal> medals;
    @SerializedName(value = "verify_type")
    public int verifyType;
    @SerializedName(value = "verify_roles")
    public List<String> verifyRoles;
    @SerializedName(value = "followers_count")
    public int countFollowers;
    @SerializedName(value = "following_count")
    public int countFollowing;
    @SerializedName(value = "loc")
    public Location location;
    /**
     * Kept beside the int countFollowers as a separate display string from
     * display_followers_count. Neither value is derived from the other here.
     */
    @SerializedName(value = "display_followers_count")
    public String countFollowersStr;

    /**
     * The order here is the wire format. The boolean goes as one byte (1 or 0), medals as a typed
     * list and location through writeParcelable. Adding a field means appending it here and
     * reading it at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.avatar);
        dest.writeString(this.url);
        dest.writeString(this.kind);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.registerTime);
        dest.writeTypedList(this.medals);
        dest.writeInt(this.verifyType);
        dest.writeStringList(this.verifyRoles);
        dest.writeInt(this.countFollowers);
        dest.writeInt(this.countFollowing);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.countFollowersStr);
    }

    public SearchUserItem() {
    }

    /**
     * Mirrors writeToParcel field by field after super(in). A byte of 0 gives isFollowed false and
     * any other value gives true; null lists or a null location read back as null.
     */
    protected SearchUserItem(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.avatar = in.readString();
        this.url = in.readString();
        this.kind = in.readString();
        this.isFollowed = in.readByte() != 0;
        this.registerTime = in.readString();
        this.medals = in.createTypedArrayList(UserMedal.CREATOR);
        this.verifyType = in.readInt();
        this.verifyRoles = in.createStringArrayList();
        this.countFollowers = in.readInt();
        this.countFollowing = in.readInt();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.countFollowersStr = in.readString();
    }

    public static final Parcelable.Creator<SearchUserItem> CREATOR = new Parcelable.Creator<SearchUserItem>() {
        @Override
        public SearchUserItem createFromParcel(Parcel source) {
            return new SearchUserItem(source);
        }

        @Override
        public SearchUserItem[] newArray(int size) {
            return new SearchUserItem[size];
        }
    };

    /**
     * Starts with the parent's toString and lists fields up to verifyRoles. The counts, location
     * and countFollowersStr are left out.
     */
    @Override
    public String toString() {
        return "SearchUserItem{" +
                super.toString() +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", avatar='" + avatar + '\'' +
                ", url='" + url + '\'' +
                ", kind='" + kind + '\'' +
                ", isFollowed=" + isFollowed +
                ", registerTime='" + registerTime + '\'' +
                ", medals=" + medals +
                ", verifyType=" + verifyType +
                ", verifyRoles=" + verifyRoles +
                '}';
    }
}
