/*
 * A group search result holding a name, member count, join type, the user's member role, avatar,
 * description, owner User and a subject-group flag. The JOIN_TYPE constants hold one-letter codes,
 * and the MEMBER_ROLE constants hold the ints 1000 to 1006; isGroupMember checks memberRole
 * against two of them. writeToParcel and the Parcel constructor handle these eight fields after
 * the base block in one shared order.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class SearchGroupItem extends BaseSearchItem {
    public static final String JOIN_TYPE_ALL = "A";
    public static final String JOIN_TYPE_INVITE = "I";
    public static final String JOIN_TYPE_MOBILE = "M";
    public static final String JOIN_TYPE_NO = "N";
    public static final String JOIN_TYPE_RATIFY = "R";

    /**
     * Roles run from 1000 to 1006, so the default int value 0 of memberRole matches none of them.
     */
    public static final int MEMBER_ROLE_NOT_MEMBER = 1000;
    public static final int MEMBER_ROLE_MEMBER = 1001;
    public static final int MEMBER_ROLE_MEMBER_ADMIN = 1002;
    public static final int MEMBER_ROLE_MEMBER_INVITED = 1003;
    public static final int MEMBER_ROLE_MEMBER_BANNED = 1004;
    public static final int MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN = 1005;
    public static final int MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN = 1006;

    public String name;

    @SerializedName("member_count")
    public int memberCount;

    @SerializedName("join_type")
    public String joinType;  // A: not ratify, R: ratify

    @SerializedName("member_role")
    public int memberRole;
    public String avatar;

    @SerializedName("desc_abstract")
    public String descAbstract;
    public User owner;

    @SerializedName("is_subject_group")
    public boolean isSubjectGroup;

    public SearchGroupItem() {
    }

    /**
     * True only for 1001 (member) and 1002 (admin). The invited, banned, waiting and not-member
     * roles all give false, and so does the default 0 before any role is set.
     */
    public boolean isGroupMember() {
        return memberRole == MEMBER_ROLE_MEMBER_ADMIN || memberRole == MEMBER_ROLE_MEMBER;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.memberCount);
        dest.writeString(this.joinType);
        dest.writeInt(this.memberRole);
        dest.writeString(this.avatar);
        dest.writeString(this.descAbstract);
        // owner may be null; writeParcelable records that, and readParcelable in the constructor
        // then returns null.
        dest.writeParcelable(this.owner, flags);
        // Stored as a byte of 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isSubjectGroup ? (byte) 1 : (byte) 0);
    }

    protected SearchGroupItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.memberCount = in.readInt();
        this.joinType = in.readString();
        this.memberRole = in.readInt();
        this.avatar = in.readString();
        this.descAbstract = in.readString();
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.isSubjectGroup = in.readByte() != 0;
    }

    public static final Creator<SearchGroupItem> CREATOR = new Creator<SearchGroupItem>() {
        @Override
        public SearchGroupItem createFromParcel(Parcel source) {
            return new SearchGroupItem(source);
        }

        @Override
        public SearchGroupItem[] newArray(int size) {
            return new SearchGroupItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchGroupItem{" +
                super.toString() +
                "name='" + name + '\'' +
                ", memberCount=" + memberCount +
                ", joinType='" + joinType + '\'' +
                ", memberRole=" + memberRole +
                '}';
    }
}
