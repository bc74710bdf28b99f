/*
 * Carries a group's metadata: identity, names, avatars, links, member count and role, owner, join
 * type, description, creation time and a related-chats flag. Gson fills it through the
 * SerializedName keys, and it is parceled for passing between components. The constructor is
 * declared before the fields, and its read order follows writeToParcel, not the field
 * declarations.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class ChannelGroup implements Parcelable {

    /**
     * Each read pairs with the write at the same position in writeToParcel. Moving or adding a
     * field in only one of the two methods shifts every later value, for example reading
     * memberCount from the bytes of a string.
     */
    protected ChannelGroup(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        avatar = in.readString();
        largeAvatar = in.readString();
        uri = in.readString();
        url = in.readString();
        memberCount = in.readInt();
        unreadCountStr = in.readString();
        // The owner is read with User's class loader; a null owner round-trips as null.
        owner = in.readParcelable(User.class.getClassLoader());
        domain = in.readString();
        joinType = in.readString();
        memberRole = in.readInt();
        sharingUrl = in.readString();
        desc = in.readString();
        createTime = in.readString();
        // A boolean is stored as one byte, 1 or 0, and any non-zero byte reads as true.
        hasRelatedGroupChats = in.readByte() != 0;
        descAbstract = in.readString();
    }

    public String id;
    public String type;
    public String name;
    public String avatar;
    @SerializedName("large_avatar")
    public String largeAvatar;
    public String uri;
    public String url;
    public String domain;
    public String desc;
    @SerializedName("desc_abstract")
    public String descAbstract;
    /**
     * memberCount and memberRole are ints, so they stay 0 when the JSON omits them.
     */
    @SerializedName("member_count")
    public int memberCount;
    @SerializedName("join_type")
    public String joinType;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("unread_count_str")
    public String unreadCountStr;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("member_role")
    public int memberRole;
    public User owner;

    @SerializedName("has_related_group_chats")
    public boolean hasRelatedGroupChats;

    @Override
    public int describeContents() {
        return 0;
    }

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
        dest.writeString(sharingUrl);
        dest.writeString(desc);
        dest.writeString(createTime);
        dest.writeByte((byte) (hasRelatedGroupChats ? 1 : 0));
        dest.writeString(descAbstract);
    }

    public static final Creator<ChannelGroup> CREATOR = new Creator<ChannelGroup>() {
        @Override
        public ChannelGroup createFromParcel(Parcel in) {
            return new ChannelGroup(in);
        }

        @Override
        public ChannelGroup[] newArray(int size) {
            return new ChannelGroup[size];
        }
    };
}
