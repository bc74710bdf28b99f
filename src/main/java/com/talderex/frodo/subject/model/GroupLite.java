/*
 * Models a compact group with its identity, avatars, counts, owner, membership fields and recent
 * members. Gson fills it through the SerializedName keys, or it is rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel move the same nineteen fields in the same order, which
 * differs from the declaration order because topicCount goes last. toString prints a subset of the
 * fields under the label Group.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupLite implements Parcelable {

    /**
     * A constant name for this class; being static, it is never parcelled.
     */
    public static final String TAG = "GroupLite";

    public String id;
    public String type;
    public String name;
    public String avatar;
    @SerializedName("large_avatar")
    public String largeAvatar;
    public String uri;
    public String url;

    @SerializedName("member_count")
    public int memberCount;
    @SerializedName("topic_count")
    public int topicCount;

    /**
     * Kept as a string rather than a number, both in JSON and in the Parcel.
     */
    @SerializedName("unread_count_str")
    public String unreadCountStr;
    public User owner;
    public String domain;
    @SerializedName("join_type")
    public String joinType;
    @SerializedName("member_role")
    public int memberRole;
    @SerializedName("cover_url")
    public String coverUrl;
    public String desc;

    /**
     * Starts empty for objects built by the no-argument constructor. The Parcel constructor
     * replaces it with the list it reads back.
     */
    @SerializedName("latest_members")
    public ArrayList<User> latestMembers = new ArrayList<>();

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("desc_abstract")
    public String descAbstract;

    public GroupLite() {
    }

    /**
     * Each read mirrors one write in writeToParcel, and topicCount is read last because it is
     * written last. Adding a field means appending it at the same place on both sides.
     */
    protected GroupLite(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        avatar = in.readString();
        largeAvatar = in.readString();
        uri = in.readString();
        url = in.readString();
        memberCount = in.readInt();
        unreadCountStr = in.readString();
        // owner is a nested Parcelable read with User's class loader. A null owner written by
        // writeParcelable comes back as null.
        owner = in.readParcelable(User.class.getClassLoader());
        domain = in.readString();
        joinType = in.readString();
        memberRole = in.readInt();
        coverUrl = in.readString();
        desc = in.readString();
        latestMembers = in.createTypedArrayList(User.CREATOR);
        createTime = in.readString();
        descAbstract = in.readString();
        topicCount = in.readInt();
    }

    public static final Creator<GroupLite> CREATOR = new Creator<GroupLite>() {
        @Override
        public GroupLite createFromParcel(Parcel in) {
            return new GroupLite(in);
        }

        @Override
        public GroupLite[] newArray(int size) {
            return new GroupLite[size];
        }
    };

    @Override
    public String toString() {
        return "Group{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", memberCount=" + memberCount +
                ", topicCount=" + topicCount +
                ", owner=" + owner +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor above, not the order in which
     * the fields are declared.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(largeAvatar);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeInt(memberCount);
        dest.writeString(unreadCountStr);
        dest.writeParcelable(owner, flags);
        dest.writeString(domain);
        dest.writeString(joinType);
        dest.writeInt(memberRole);
        dest.writeString(coverUrl);
        dest.writeString(desc);
        dest.writeTypedList(latestMembers);
        dest.writeString(createTime);
        dest.writeString(descAbstract);
        dest.writeInt(topicCount);
    }
}
