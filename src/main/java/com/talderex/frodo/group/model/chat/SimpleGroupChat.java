/*
 * Holds one group chat's data as parsed from JSON by Gson, with JSON keys mapped through
 * SerializedName, and passes it between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order, and CREATOR sends
 * unparcelling to that constructor. The other methods derive answers from the fields: membership
 * and privacy checks, free seats, whether profile data still has to be filled in, and whether a
 * given user is the owner or one of the admins.
 */
package com.talderex.frodo.group.model.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SimpleGroupChat implements Parcelable {

    // relationship
    public static final int MEMBER_SHIP_NONE = 0;
    /**
     * Codes for memberShip and targetMembership; in this class only MEMBER_SHIP_JOINED is tested,
     * by isMember.
     */
    public static final int MEMBER_SHIP_JOINED = 1;
    public static final int MEMBER_SHIP_USER_APPLIED = 2;
    public static final int MEMBER_SHIP_ADMIN_INVITED = 3;
    public static final int MEMBER_INVITED = 4;

    // type
    public static final int PUBLIC_GROUP_CHAT = 1;
    /**
     * isPrivate compares status, not type, against PRIVATE_GROUP_CHAT.
     */
    public static final int PRIVATE_GROUP_CHAT = 2;

    public static String TAG = "SimpleGroupChat";

    public String id;

    public String uri;

    @com.google.gson.annotations.SerializedName("create_time")
    public String createTime;

    @com.google.gson.annotations.SerializedName("unread_count")
    public int unreadCount = 0;

    @com.google.gson.annotations.SerializedName("join_count")
    public int joinCount;

    public String type;

    @SerializedName("conversation_type")
    public String conversationType;

    @SerializedName("conversation_id")
    public String conversationId;

    @SerializedName("membership")
    public int memberShip;

    @SerializedName("target_membership")
    public int targetMembership;

    /**
     * Mapped from the JSON key owner; isGroupChatOwner compares against this user, while
     * adminMembers holds the separate admin list.
     */
    @com.google.gson.annotations.SerializedName("owner")
    public User adminUser;

    @com.google.gson.annotations.SerializedName("name")
    public String groupName;

    @com.google.gson.annotations.SerializedName("capacity")
    public int capacity;

    public boolean silent;
    public boolean pinned;

    @com.google.gson.annotations.SerializedName("icon_url")
    public String icon;

    public String intro;
    public String cover;

    @com.google.gson.annotations.SerializedName("default_cover")
    public String defaultCover;

    @com.google.gson.annotations.SerializedName("n_members")
    public int memberNum;

    public ArrayList<User> friends = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("suggest_tags")
    public ArrayList<String> similarTags = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("qr_link_url")
    public String qrLinkUrl;

    @com.google.gson.annotations.SerializedName("admins")
    public ArrayList<User> adminMembers = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("max_admin_num")
    public int maxAdminNum;

    public int status;

    /**
     * A non-empty locName marks a nearby group chat and changes which field isDataNeedToFill
     * requires besides name and intro.
     */
    @com.google.gson.annotations.SerializedName("loc_name")
    public String locName;

    @Override
    public int describeContents() {
        return 0;
    }

    public SimpleGroupChat() {
    }

    public boolean isMember() {
        return memberShip == MEMBER_SHIP_JOINED;
    }

    public boolean isPrivate() {
        return status == PRIVATE_GROUP_CHAT;
    }

    public boolean isNearyGroupChat() {
        return !TextUtils.isEmpty(locName);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the parcel layout: the Parcel constructor reads values back by
        // position, so adding, removing or reordering a write needs the same change there, or
        // every later field is read as the wrong value.
        out.writeString(this.id);
        out.writeString(this.uri);
        out.writeString(this.createTime);
        out.writeInt(this.unreadCount);
        out.writeInt(this.joinCount);
        out.writeString(this.type);
        out.writeString(this.conversationType);
        out.writeString(this.conversationId);
        out.writeInt(this.memberShip);
        out.writeInt(this.targetMembership);
        out.writeParcelable(this.adminUser, 0);
        out.writeString(this.groupName);
        out.writeInt(this.capacity);
        // silent is written as an int, 1 for true and 0 for false, and is restored by comparing
        // with 1.
        out.writeInt(this.silent ? 1 : 0);
        out.writeString(this.intro);
        out.writeString(this.cover);
        out.writeString(this.defaultCover);
        out.writeTypedList(this.friends);
        out.writeStringList(this.tags);
        out.writeStringList(this.similarTags);
        out.writeString(this.qrLinkUrl);
        out.writeTypedList(this.adminMembers);
        out.writeInt(this.maxAdminNum);
        out.writeInt(this.status);
        out.writeString(this.locName);
    }

    private SimpleGroupChat(Parcel in) {
        // The typed and string list reads below append into the lists created by the field
        // initializers, so those lists must exist before reading.
        this();
        this.id = in.readString();
        this.uri = in.readString();
        this.createTime = in.readString();
        this.unreadCount = in.readInt();
        this.joinCount = in.readInt();
        this.type = in.readString();
        this.conversationType = in.readString();
        this.conversationId = in.readString();
        this.memberShip = in.readInt();
        this.targetMembership = in.readInt();
        // User's class loader lets the nested Parcelable be recreated; a null adminUser written by
        // writeParcelable comes back as null.
        this.adminUser = in.readParcelable(User.class.getClassLoader());
        this.groupName = in.readString();
        this.capacity = in.readInt();
        this.silent = in.readInt() == 1;
        this.intro = in.readString();
        this.cover = in.readString();
        this.defaultCover = in.readString();
        in.readTypedList(this.friends, User.CREATOR);
        in.readStringList(this.tags);
        in.readStringList(this.similarTags);
        this.qrLinkUrl = in.readString();
        in.readTypedList(this.adminMembers, User.CREATOR);
        this.maxAdminNum = in.readInt();
        this.status = in.readInt();
        this.locName = in.readString();
    }

    public static Parcelable.Creator<SimpleGroupChat> CREATOR = new Parcelable.Creator<SimpleGroupChat>() {
        @Override
        public SimpleGroupChat createFromParcel(Parcel in) {
            return new SimpleGroupChat(in);
        }

        @Override
        public SimpleGroupChat[] newArray(int size) {
            return new SimpleGroupChat[size];
        }
    };

    /**
     * Returns true while the profile is incomplete: name and intro are always required, a group
     * without locName also needs at least one tag, and a nearby group needs a cover instead.
     * Example: name and intro set, locName empty, tags empty gives true; locName set and cover
     * empty also gives true.
     */
    public boolean isDataNeedToFill() {
        if (TextUtils.isEmpty(this.groupName)) {
            return true;
        }

        if (TextUtils.isEmpty(this.intro)) {
            return true;
        }

        if (TextUtils.isEmpty(this.locName)) {
            return this.tags == null || this.tags.size() == 0;
        } else {
            return TextUtils.isEmpty(this.cover);
        }
    }

    /**
     * Plain difference with no clamping: capacity 500 and joinCount 480 give 20, and a joinCount
     * above capacity gives a negative count.
     */
    public int getFreeMemberCount() {
        return capacity - joinCount;
    }

    /**
     * Scans adminMembers for a case-insensitive id match; a null or empty list returns false
     * without reading user.
     */
    public boolean isGroupChatAdmin(User user) {
        if (adminMembers == null || adminMembers.size() == 0) {
            return false;
        } else {
            for (User adminUser : adminMembers) {
                if (adminUser.id.equalsIgnoreCase(user.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null-safe owner check; TextUtils.equals treats two null ids as equal, so an owner and a user
     * that both lack an id count as a match.
     */
    public boolean isGroupChatOwner(User user) {
        if (adminUser == null || user == null) {
            return false;
        }
        return TextUtils.equals(adminUser.id, user.id);
    }
}
