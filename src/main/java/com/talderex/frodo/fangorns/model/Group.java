/*
 * Models a group as Gson parses it from JSON, carries it between components as a Parcelable, and
 * supplies share text, links and flags through the BaseShareObject overrides. The membership
 * checks compare memberRole against the MEMBER_ROLE codes, and isPrivate compares domain against
 * DOMAIN_PRIVATE. equals and hashCode rest only on id and uri. The share methods pick text per
 * SharePlatform from string resources, and getShareDesc trims the description to 50 characters for
 * some platforms and for link cards.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Group extends BaseShareObject implements Parcelable {

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * isPrivate compares domain with these codes; the letter "R" is also JOIN_TYPE_RATIFY, but
     * that constant applies to joinType, a separate field.
     */
    public static final String DOMAIN_PRIVATE = "R";

    public static final String DOMAIN_PUBLIC = "P";

    public static final String JOIN_TYPE_ALL = "A";
    public static final String JOIN_TYPE_MOBILE = "M";
    public static final String JOIN_TYPE_INVITE = "I";
    public static final String JOIN_TYPE_RATIFY = "R";
    public static final String JOIN_TYPE_NO = "N";

    /**
     * memberRole codes; isGroupMember accepts only 1001 and 1002, so the invited, banned and
     * waiting states (1003 to 1006) count as non-members, like 1000.
     */
    public static final int MEMBER_ROLE_NOT_MEMBER = 1000;
    public static final int MEMBER_ROLE_MEMBER = 1001;
    public static final int MEMBER_ROLE_MEMBER_ADMIN = 1002;
    public static final int MEMBER_ROLE_MEMBER_INVITED = 1003;
    public static final int MEMBER_ROLE_MEMBER_BANNED = 1004;
    public static final int MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN = 1005;
    public static final int MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN = 1006;

    public static final int COUNT_MAX_HOT_TOPIC_SHOW = 10;

    public String id;
    public String type;
    public String name;
    public String avatar;
    @SerializedName(value = "large_avatar")
    public String largeAvatar;
    public String uri;
    public String url;
    public String domain;

    @SerializedName(value = "member_count")
    public int memberCount;
    @SerializedName(value = "unread_count_str")
    public String unreadCountStr;
    public User owner;
    @SerializedName(value = "join_type")
    public String joinType;
    @SerializedName(value = "member_role")
    public int memberRole;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "sharing_url")
    public String sharingUrl;
    public String desc;
    @SerializedName(value = "censor_message")
    public String censorMessage;
    @SerializedName(value = "background_image")
    public String backgroundImage;
    @SerializedName(value = "background_mask_color")
    public String backgroundMaskColor;
    /**
     * This list and the other list fields start empty; field initializers run before the Parcel
     * constructor body, so readTypedList and readList have non-null lists to fill.
     */
    @SerializedName(value = "latest_members")
    public ArrayList<User> latestMembers = new ArrayList<>();
    @SerializedName(value = "create_time")
    public String createTime;
    @SerializedName(value = "has_related_group_chats")
    public boolean hasRelatedGroupChats;
    /**
     * The JSON key has_red_dot maps to showNotification.
     */
    @SerializedName(value = "has_red_dot")
    public boolean showNotification;
    @SerializedName(value = "request_count")
    public int requestCount;
    @SerializedName(value = "desc_abstract")
    public String descAbstract;
    @SerializedName(value = "manager_name")
    public String managerName;
    @SerializedName(value = "member_name")
    public String memberName;
    @SerializedName(value = "subject_card")
    public SubjectCard subjectCard;
    @SerializedName(value = "topic_count")
    public int topicCount;
    @SerializedName(value = "is_sticky")
    public boolean isSticky;
    @SerializedName(value = "channel_id")
    public String channelId;
    @SerializedName(value = "is_readonly")
    public boolean isReadonly;
    @SerializedName(value = "is_invited_as_manager")
    public boolean invitedManager;
    @SerializedName(value = "alert_text")
    public String alert;
    @SerializedName(value = "alert_uri")
    public String alertUri;
    @SerializedName(value = "alert_type")
    public String alertType;
    @SerializedName(value = "is_official")
    public boolean isOfficial;
    @SerializedName(value = "is_subject_group")
    public boolean isSubjectGroup;
    @SerializedName(value = "topic_tags_episode")
    public List<GroupTopicTag> topicTagsEpisode = new ArrayList<>();
    @SerializedName(value = "topic_tags_normal")
    public List<GroupTopicTag> topicTagsNormal = new ArrayList<>();
    @SerializedName(value = "group_tabs")
    public ArrayList<GroupTabsEntity> tabs = new ArrayList<>();
    @SerializedName(value = "hot_topic_count")
    public int countHotTopic;
    /**
     * Has no SerializedName and is not written to the parcel, so a copy rebuilt from a Parcel
     * always starts with false.
     */
    public boolean showNewIcon;

    public Group() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order (domain follows owner, for example). Change both sides together, since mismatched
     * string reads fail silently. Booleans travel as ints where 1 means true.
     */
    private Group(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.largeAvatar = in.readString();
        this.uri = in.readString();
        this.url = in.readString();
        this.memberCount = in.readInt();
        this.unreadCountStr = in.readString();
        // The User class loader lets the Parcel resolve the class name written by writeParcelable;
        // a null owner stays null.
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.domain = in.readString();
        this.joinType = in.readString();
        this.memberRole = in.readInt();
        this.coverUrl = in.readString();
        this.sharingUrl = in.readString();
        this.desc = in.readString();
        this.censorMessage = in.readString();
        this.backgroundImage = in.readString();
        this.backgroundMaskColor = in.readString();
        // Fills the pre-created latestMembers list, building each element with User.CREATOR to
        // match writeTypedList on the write side.
        in.readTypedList(latestMembers, User.CREATOR);
        this.createTime = in.readString();
        this.hasRelatedGroupChats = in.readInt() == 1;
        this.showNotification = in.readInt() == 1;
        this.requestCount = in.readInt();
        this.descAbstract = in.readString();
        this.managerName = in.readString();
        this.memberName = in.readString();
        this.subjectCard = in.readParcelable(SubjectCard.class.getClassLoader());
        this.topicCount = in.readInt();
        this.isSticky = in.readInt() == 1;
        this.channelId = in.readString();
        this.isReadonly = in.readInt() == 1;
        this.invitedManager = in.readInt() == 1;
        this.alert = in.readString();
        this.alertUri = in.readString();
        this.alertType = in.readString();
        this.isOfficial = in.readInt() == 1;
        this.isSubjectGroup = in.readInt() == 1;
        // readList reads the per-element type markers that writeList stores, so the GroupTopicTag
        // class loader is passed to resolve them.
        in.readList(topicTagsEpisode, GroupTopicTag.class.getClassLoader());
        in.readList(topicTagsNormal, GroupTopicTag.class.getClassLoader());
        // Rebuilds each tab with GroupTabsEntity.CREATOR into the pre-created tabs list, matching
        // writeTypedList(tabs).
        in.readTypedList(tabs, GroupTabsEntity.CREATOR);
        this.countHotTopic = in.readInt();
    }

    /**
     * Only id is checked, so a Group with a name but a null or empty id still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id);
    }

    /**
     * Returns true for 1001 or 1002 only; since an admin also passes this check, isGroupAdmin
     * being true implies isGroupMember is true.
     */
    public boolean isGroupMember() {
        return memberRole == Group.MEMBER_ROLE_MEMBER ||
                memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN;
    }

    public boolean isGroupAdmin() {
        return memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN;
    }

    public boolean isBeenBanned() {
        return memberRole == Group.MEMBER_ROLE_MEMBER_BANNED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.largeAvatar);
        dest.writeString(this.uri);
        dest.writeString(this.url);
        dest.writeInt(this.memberCount);
        dest.writeString(this.unreadCountStr);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.domain);
        dest.writeString(this.joinType);
        dest.writeInt(this.memberRole);
        dest.writeString(this.coverUrl);
        dest.writeString(this.sharingUrl);
        dest.writeString(this.desc);
        dest.writeString(this.censorMessage);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.backgroundMaskColor);
        dest.writeTypedList(this.latestMembers);
        dest.writeString(this.createTime);
        dest.writeInt(this.hasRelatedGroupChats ? 1 : 0);
        dest.writeInt(this.showNotification ? 1 : 0);
        dest.writeInt(this.requestCount);
        dest.writeString(this.descAbstract);
        dest.writeString(this.managerName);
        dest.writeString(this.memberName);
        dest.writeParcelable(this.subjectCard, flags);
        dest.writeInt(this.topicCount);
        dest.writeInt(this.isSticky ? 1 : 0);
        dest.writeString(this.channelId);
        dest.writeInt(this.isReadonly ? 1 : 0);
        dest.writeInt(this.invitedManager ? 1 : 0);
        dest.writeString(this.alert);
        dest.writeString(this.alertUri);
        dest.writeString(this.alertType);
        dest.writeInt(this.isOfficial ? 1 : 0);
        dest.writeInt(this.isSubjectGroup ? 1 : 0);
        // writeList writes each element through writeValue with a type marker, so list elements
        // must be of a type writeValue supports.
        dest.writeList(topicTagsEpisode);
        dest.writeList(topicTagsNormal);
        dest.writeTypedList(tabs);
        dest.writeInt(this.countHotTopic);
    }

    /**
     * Two groups are equal when both id and uri match; TextUtils.equals treats two nulls as equal,
     * so two groups with id "7" and null uris are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Group))
            return false;

        Group group = (Group) obj;
        return TextUtils.equals(group.id, this.id) && TextUtils.equals(group.uri, this.uri);
    }

    /**
     * Combines the same two fields as equals, so equal groups hash alike: for id "7" and a null
     * uri the result is 31 * "7".hashCode() + 0 = 31 * 55 = 1705.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        // WX_FRIENDS and WEIBO get their own templates, WX_TIME_LINE and MOBILE_QQ share one with
        // the member count, and DOUBAN, Q_ZONE and CHAT take the bare name. Any other platform
        // falls to the copy title, whose third format argument is an empty string.
        switch (platform) {
            case WX_FRIENDS:
                return context.getString(R.string.share_group_wx_title, name);
            case WEIBO:
                return context.getString(R.string.share_group_weibo_title, name, memberCount);
            case WX_TIME_LINE:
            case MOBILE_QQ:
                return context.getString(R.string.share_group_title_with_count, name, memberCount);
            case DOUBAN:
            case Q_ZONE:
            case CHAT:
                return name;
            default:
                return context.getString(R.string.share_group_copy_title, name, memberCount, "");
        }
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        // WX_FRIENDS pairs the member count with the 50-character trimmed description, while
        // LINK_CARD returns desc untrimmed; WX_TIME_LINE and CHAT yield null, meaning no
        // description.
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_group_weibo_desc, name, memberCount);
            case WX_FRIENDS:
                return context.getString(R.string.share_group_wx_desc, memberCount, getShareDesc());
            case LINK_CARD:
                return desc;
            case WX_TIME_LINE:
            case CHAT:
                return null;
            default:
                return context.getString(R.string.share_group_desc, memberCount);
        }
    }

    /**
     * Only an exact "R" counts as private; a null or any other domain value reads as not private.
     */
    public boolean isPrivate() {
        return DOMAIN_PRIVATE.equals(domain);
    }

    /**
     * The share capability flags are fixed constants: groups can always be copied, shared to
     * status, sent to chat and reshared, and shouldAudit always returns false.
     */
    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean reshare() {
        return true;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getShareUrl() {
        return this.sharingUrl;
    }

    @Override
    public String getShareUri() {
        return this.uri;
    }

    @Override
    public String getShareId() {
        return this.id;
    }

    @Override
    public String getShareType() {
        return this.type;
    }

    /**
     * The same avatar is returned for every platform; the platform argument is not used.
     */
    @Override
    public String getShareImage(SharePlatform platform) {
        return this.avatar;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return name;
    }

    /**
     * Link cards use the trimmed description from getShareDesc, not the full desc.
     */
    @Override
    public String getLinkCardDesc(Context context) {
        return getShareDesc();
    }

    /**
     * Returns "" for a null or empty desc, otherwise at most its first 50 characters: a
     * 120-character desc yields characters 0 to 49, while a 30-character one is returned whole.
     */
    private String getShareDesc() {
        String result = "";
        if (!TextUtils.isEmpty(desc)) {
            int length = desc.length();
            result = desc.substring(0, length > 50 ? 50 : length);
        }
        return result;
    }

    /**
     * Lists only nine of the fields; owner and subjectCard print through their own toString.
     */
    @Override
    public String toString() {
        return "Group{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", memberCount=" + memberCount +
                ", owner=" + owner +
                ", createTime='" + createTime + '\'' +
                ", subjectCard=" + subjectCard +
                ", topicCount=" + topicCount +
                '}';
    }

    /**
     * Subject summary read from subject_card; the JSON key "abstract" maps to subtitle and
     * "uri_cn" to actionText. It parcels title, uri, coverUrl, subtitle, type, actionText and
     * rating in that order, which the Parcel constructor mirrors.
     */
    public static class SubjectCard implements Parcelable {
        public String title;
        public String uri;
        @SerializedName(value = "cover_url")
        public String coverUrl;
        @SerializedName(value = "abstract")
        public String subtitle;
        public String type;
        @SerializedName(value = "uri_cn")
        public String actionText;
        public SubjectCardRatingWrapper rating;

        /**
         * actionText and rating are left out of the printed form.
         */
        @Override
        public String toString() {
            return "SubjectCard{" +
                    "title='" + title + '\'' +
                    ", uri='" + uri + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public SubjectCard() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.uri);
            dest.writeString(this.coverUrl);
            dest.writeString(this.subtitle);
            dest.writeString(this.type);
            dest.writeString(this.actionText);
            dest.writeParcelable(this.rating, flags);
        }

        protected SubjectCard(Parcel in) {
            this.title = in.readString();
            this.uri = in.readString();
            this.coverUrl = in.readString();
            this.subtitle = in.readString();
            this.type = in.readString();
            this.actionText = in.readString();
            this.rating = in.readParcelable(SubjectCardRatingWrapper.class.getClassLoader());
        }

        public static final Creator<SubjectCard> CREATOR = new Creator<SubjectCard>() {
            @Override
            public SubjectCard createFromParcel(Parcel source) {
                return new SubjectCard(source);
            }

            @Override
            public SubjectCard[] newArray(int size) {
                return new SubjectCard[size];
            }
        };
    }

    /**
     * Pairs an optional Rating with the text from null_rating_reason; both are parceled in the
     * order rating then reason, and the rating may be null.
     */
    public static class SubjectCardRatingWrapper implements Parcelable {
        public Rating rating;
        @SerializedName(value = "null_rating_reason")
        public String nullRatingReason;

        protected SubjectCardRatingWrapper(Parcel in) {
            // The Rating class loader resolves the class name stored by writeParcelable; a null
            // rating round-trips as null.
            this.rating = in.readParcelable(Rating.class.getClassLoader());
            this.nullRatingReason = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.rating, flags);
            dest.writeString(this.nullRatingReason);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubjectCardRatingWrapper> CREATOR = new Creator<SubjectCardRatingWrapper>() {
            @Override
            public SubjectCardRatingWrapper createFromParcel(Parcel source) {
                return new SubjectCardRatingWrapper(source);
            }

            @Override
            public SubjectCardRatingWrapper[] newArray(int size) {
                return new SubjectCardRatingWrapper[size];
            }
        };
    }
}
