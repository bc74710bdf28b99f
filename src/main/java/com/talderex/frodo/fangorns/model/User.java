/*
 * Holds a user's profile counts, account flags and settings as read from JSON by Gson through the
 * @SerializedName keys, on top of the identity and sharing fields of UserAbstract. Instances
 * travel between Android components as Parcels. writeToParcel lets the superclass write its fields
 * first and then writes this class's fields in a fixed order. The Parcel constructor reads them
 * back in exactly that order, with CREATOR as the entry point. The copy constructor builds a
 * second instance field by field without going through a Parcel, so any field added here has to be
 * added to all three paths in matching positions.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Inherits the Parcelable contract from UserAbstract but overrides both writeToParcel and CREATOR,
 * so a parcelled User comes back as a User rather than a bare UserAbstract.
 */
public class User extends UserAbstract  {

    /**
     * Like the other int counts here, this stays 0 when the JSON omits its key, since Gson only
     * sets fields whose keys are present.
     */
    @SerializedName(value = "following_doulist_count")
    public int countDouListFollowing;

    @SerializedName(value = "owned_doulist_count")
    public int countDouListOwner;

    @SerializedName(value = "followers_count")
    public int countFollowers;

    /**
     * Kept as a separate string beside the numeric countFollowers; this class never derives one
     * from the other, so both are parcelled and copied independently.
     */
    @SerializedName(value = "display_followers_count")
    public String countFollowersStr;

    @SerializedName(value = "following_count")
    public int countFollowing;

    @SerializedName(value = "niffler_columns_count")
    public int nifflerColumnsCount;

    @SerializedName(value = "subscribe_niffler_columns_count")
    public int subscribeNifflerColumnsCount;

    @SerializedName(value = "verify_works_count")
    public int verifyWorksCount;

    public boolean followed;

    @SerializedName(value = "total_wish")
    public int totalWish;

    @SerializedName(value = "total_reviews")
    public int totalReviews;

    @SerializedName(value = "photo_albums_count")
    public int countAlbums;

    /**
     * May be null: writeParcelable and readParcelable carry null through the Parcel, and the copy
     * constructor shares the same Location object rather than building a new one.
     */
    @SerializedName(value = "loc")
    public Location location;

    public String email;

    @SerializedName(value = "has_set_profile")
    public boolean hasSetProfile;

    @SerializedName(value = "enable_wishlist_notification")
    public boolean enableWishlistNotification;

    @SerializedName(value = "enable_disturb_free")
    public boolean enableDisturbFree;

    @SerializedName(value = "reg_time")
    public String registerTime;

    @SerializedName(value = "in_blacklist")
    public boolean inBlackList;

    @SerializedName(value = "last_visit_time")
    public String lastVisitTime;

    public String remark;

    @SerializedName(value = "notes_count")
    public int notesCount;

    @SerializedName(value = "reviews_count")
    public int reviewsCount;

    @SerializedName(value = "gallery_topics_count")
    public int galleryTopicsCount;

    public String notifications;

    public String alias;

    @SerializedName(value = "tags_count")
    public int tagsCount;

    @SerializedName(value = "loc_name")
    public String locName;

    @SerializedName(value = "message_count")
    public int messageCount;

    @SerializedName(value = "is_normal")
    public boolean isNormal;

    @SerializedName(value = "dramas_count")
    public int dramasCount;

    @SerializedName(value = "group_chat_count")
    public int groupChatCount;

    @SerializedName(value = "joined_group_count")
    public int joinedGroupCount;

    @SerializedName(value = "statuses_count")
    public int statusCount;

    @SerializedName(value = "collected_subjects_count")
    public int collectedSubjectsCount;

    @SerializedName(value = "profile_banner")
    public ProfileImage profileBanner;

    @SerializedName(value = "has_user_hot_module")
    public boolean hasHotModule;

    @SerializedName(value = "user_hot_module_enabled")
    public boolean enableHotModule;

    @SerializedName(value = "ark_published_count")
    public int arkPublishedCount;

    /**
     * Null survives a Parcel round trip, because writeTypedList marks a null list and
     * createTypedArrayList returns null for it; a non-null list comes back as a new ArrayList
     * rebuilt with UserMedal.CREATOR.
     */
    @SerializedName(value = "medal_groups")
    public ArrayList<UserMedal> medals;

    @SerializedName(value = "can_donate")
    public boolean canDonate;

    @SerializedName(value = "fanta_enabled")
    public boolean fantaEnabled;

    /**
     * The only boolean here with an initializer. Gson builds this class through the no-argument
     * constructor, so the initializer runs and the value stays true when the JSON has no
     * can_set_original key.
     */
    @SerializedName(value = "can_set_original")
    public boolean canSetOriginal = true;

    @SerializedName(value = "is_phone_bound")
    public boolean isPhoneBound;

    @SerializedName(value = "is_wechat_bound")
    public boolean isWeChatBound;

    @SerializedName(value = "owned_events_count")
    public int ownedEventsCount;

    /**
     * Written with writeStringList and read with createStringArrayList, which keep a null list as
     * null and otherwise rebuild a new list holding the same strings.
     */
    @SerializedName(value = "verify_roles")
    public ArrayList<String> verifyRoles;

    @SerializedName(value = "show_audience_count")
    public boolean showAudienceCount;

    @SerializedName(value = "verify_name")
    public String verifyName;

    @SerializedName(value = "readers_count")
    public int readersCount;

    @SerializedName(value = "viewers_count")
    public int viewersCount;

    @SerializedName(value = "listeners_count")
    public int listenersCount;

    @SerializedName(value = "is_phone_verified")
    public boolean isPhoneVerified;

    @SerializedName(value = "show_cart")
    public boolean showCart;

    @SerializedName(value = "show_fanta")
    public boolean showFanta;

    @SerializedName(value = "is_subject_noviciate")
    public boolean isSubjectNoviciate;

    @SerializedName(value = "has_password")
    public boolean hasPassword;

    @SerializedName(value = "wechat_name")
    public String weChatName;

    @SerializedName(value = "phone_number")
    public String phoneNumber;

    @SerializedName(value = "weibo_name")
    public String weiboName;

    @SerializedName(value = "is_weibo_bound")
    public boolean isWeiboBound;

    @SerializedName(value = "is_readonly")
    public boolean isReadOnly;

    @SerializedName(value = "readonly_message")
    public String readOnlyMessage;

    @SerializedName(value = "is_abnormal")
    public boolean isAbnormal;

    @SerializedName(value = "is_banned")
    public boolean isBanned;

    @SerializedName(value = "need_community_exam")
    public boolean needCommunityExam;

    @SerializedName(value = "movie_collected_count")
    public int movieCollectedCount;

    /**
     * Used by Gson and by callers creating an empty user; it presets the inherited gender to "U",
     * which remains whenever the JSON has no gender key.
     */
    public User() {
        gender = "U";
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them: first the superclass block, then
     * this class's fields. A single read out of place, or of the wrong width, shifts every later
     * value, so each read here must line up with its write.
     */
    public User(Parcel in) {
        super(in);
        countDouListFollowing = in.readInt();
        countDouListOwner = in.readInt();
        countFollowers = in.readInt();
        countFollowersStr = in.readString();
        countFollowing = in.readInt();
        nifflerColumnsCount = in.readInt();
        subscribeNifflerColumnsCount = in.readInt();
        verifyWorksCount = in.readInt();
        // Each byte-coded boolean decodes the same way: a stored 1 gives true, and any other
        // value, including 0, gives false.
        followed = in.readByte() == 1;
        totalWish = in.readInt();
        totalReviews = in.readInt();
        countAlbums = in.readInt();
        location = in.readParcelable(Location.class.getClassLoader());
        email = in.readString();
        hasSetProfile = in.readByte() == 1;
        enableWishlistNotification = in.readByte() == 1;
        enableDisturbFree = in.readByte() == 1;
        registerTime = in.readString();
        // Read as a full int, not a byte, because writeToParcel stores this flag with writeInt;
        // isNormal below follows the same rule.
        inBlackList = in.readInt() == 1;
        lastVisitTime = in.readString();
        remark = in.readString();
        notesCount = in.readInt();
        reviewsCount = in.readInt();
        galleryTopicsCount = in.readInt();
        notifications = in.readString();
        alias = in.readString();
        tagsCount = in.readInt();
        locName = in.readString();
        messageCount = in.readInt();
        isNormal = in.readInt() == 1;
        dramasCount = in.readInt();
        groupChatCount = in.readInt();
        joinedGroupCount = in.readInt();
        statusCount = in.readInt();
        collectedSubjectsCount = in.readInt();
        // Same null-tolerant read as location, using ProfileImage's class loader to rebuild the
        // stored class.
        profileBanner = in.readParcelable(ProfileImage.class.getClassLoader());
        hasHotModule = in.readByte() == 1;
        enableHotModule = in.readByte() == 1;
        arkPublishedCount = in.readInt();
        medals = in.createTypedArrayList(UserMedal.CREATOR);
        canDonate = in.readByte() == 1;
        fantaEnabled = in.readByte() == 1;
        // This read overwrites the true set by the field initializer, so a parcelled false stays
        // false.
        canSetOriginal = in.readByte() == 1;
        isPhoneBound = in.readByte() == 1;
        isWeChatBound = in.readByte() == 1;
        ownedEventsCount = in.readInt();
        verifyRoles = in.createStringArrayList();
        showAudienceCount = in.readByte() == 1;
        verifyName = in.readString();
        readersCount = in.readInt();
        viewersCount = in.readInt();
        listenersCount = in.readInt();
        isPhoneVerified = in.readByte() == 1;
        showCart = in.readByte() == 1;
        showFanta = in.readByte() == 1;
        isSubjectNoviciate = in.readByte() == 1;
        hasPassword = in.readByte() == 1;
        weChatName = in.readString();
        phoneNumber = in.readString();
        weiboName = in.readString();
        isWeiboBound = in.readByte() == 1;
        isReadOnly = in.readByte() == 1;
        readOnlyMessage = in.readString();
        isAbnormal = in.readByte() == 1;
        isBanned = in.readByte() == 1;
        needCommunityExam = in.readByte() == 1;
        movieCollectedCount = in.readInt();
    }

    // copy
    public User(User user) {
        // The source must be non-null. Copies the sixteen inherited fields by hand and then each
        // field of this class. Objects and lists such as location, profileBanner, medals and
        // verifyRoles are assigned by reference, so the copy and the source share them, and adding
        // a medal through one shows in both. The no-argument User constructor does not run here,
        // so gender is simply the source's value, null included.
        this.id = user.id;
        this.uid = user.uid;
        this.name = user.name;
        this.avatar = user.avatar;
        largeAvatar = user.largeAvatar;
        this.type = user.type;
        this.gender = user.gender;
        this.birthday = user.birthday;
        this.abstract_intro = user.abstract_intro;
        this.followSource = user.followSource;
        this.uri = user.uri;
        this.intro = user.intro;
        this.verifyType = user.verifyType;
        this.verifyReason = user.verifyReason;
        this.url = user.url;
        this.sharingUrl = user.sharingUrl;
        this.countDouListFollowing = user.countDouListFollowing;
        this.countDouListOwner = user.countDouListOwner;
        this.countFollowers = user.countFollowers;
        this.countFollowersStr = user.countFollowersStr;
        this.countFollowing = user.countFollowing;
        this.nifflerColumnsCount = user.nifflerColumnsCount;
        this.subscribeNifflerColumnsCount = user.subscribeNifflerColumnsCount;
        this.verifyWorksCount = user.verifyWorksCount;
        this.followed = user.followed;
        this.totalWish = user.totalWish;
        this.totalReviews = user.totalReviews;
        this.countAlbums = user.countAlbums;
        this.location = user.location;
        this.email = user.email;
        this.hasSetProfile = user.hasSetProfile;
        this.enableWishlistNotification = user.enableWishlistNotification;
        this.enableDisturbFree = user.enableDisturbFree;
        this.registerTime = user.registerTime;
        this.inBlackList = user.inBlackList;
        this.lastVisitTime = user.lastVisitTime;
        this.remark = user.remark;
        this.notesCount = user.notesCount;
        this.reviewsCount = user.reviewsCount;
        this.galleryTopicsCount = user.galleryTopicsCount;
        this.notifications = user.notifications;
        this.alias = user.alias;
        this.tagsCount = user.tagsCount;
        this.locName = user.locName;
        this.messageCount = user.messageCount;
        this.isNormal = user.isNormal;
        this.dramasCount = user.dramasCount;
        this.groupChatCount = user.groupChatCount;
        this.joinedGroupCount = user.joinedGroupCount;
        this.statusCount = user.statusCount;
        this.collectedSubjectsCount = user.collectedSubjectsCount;
        this.profileBanner = user.profileBanner;
        this.hasHotModule = user.hasHotModule;
        this.enableHotModule = user.enableHotModule;
        this.arkPublishedCount = user.arkPublishedCount;
        this.medals = user.medals;
        this.canDonate = user.canDonate;
        this.fantaEnabled = user.fantaEnabled;
        this.canSetOriginal = user.canSetOriginal;
        this.isPhoneBound = user.isPhoneBound;
        this.isWeChatBound = user.isWeChatBound;
        this.ownedEventsCount = user.ownedEventsCount;
        this.verifyRoles = user.verifyRoles;
        this.showAudienceCount = user.showAudienceCount;
        this.verifyName = user.verifyName;
        this.readersCount = user.readersCount;
        this.viewersCount = user.viewersCount;
        this.listenersCount = user.listenersCount;
        this.isPhoneVerified = user.isPhoneVerified;
        this.showCart = user.showCart;
        this.showFanta = user.showFanta;
        this.hasPassword = user.hasPassword;
        this.isSubjectNoviciate = user.isSubjectNoviciate;
        this.weChatName = user.weChatName;
        this.phoneNumber = user.phoneNumber;
        this.weiboName = user.weiboName;
        this.isWeiboBound = user.isWeiboBound;
        this.isReadOnly = user.isReadOnly;
        this.readOnlyMessage = user.readOnlyMessage;
        this.isAbnormal = user.isAbnormal;
        this.isBanned = user.isBanned;
        this.needCommunityExam = user.needCommunityExam;
        this.movieCollectedCount = user.movieCollectedCount;
    }

    /**
     * Android looks this static field up by name on the concrete class when unparcelling. It
     * therefore hides UserAbstract.CREATOR and hands back a full User, with createFromParcel
     * leaving all reading to the Parcel constructor.
     */
    public static Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as the Parcelable
            // contract expects.
            return new User[size];
        }
    };

    /**
     * Writes the superclass block first, then this class's fields in the order the Parcel
     * constructor reads them. Booleans mostly go out as one byte, e.g. followed = true writes 1
     * and false writes 0, while inBlackList and isNormal go out as ints. Changing a width here
     * without changing the matching read corrupts every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(countDouListFollowing);
        dest.writeInt(countDouListOwner);
        dest.writeInt(countFollowers);
        dest.writeString(countFollowersStr);
        dest.writeInt(countFollowing);
        dest.writeInt(nifflerColumnsCount);
        dest.writeInt(subscribeNifflerColumnsCount);
        dest.writeInt(verifyWorksCount);
        dest.writeByte(followed ? (byte) 1 : (byte) 0);
        dest.writeInt(totalWish);
        dest.writeInt(totalReviews);
        dest.writeInt(countAlbums);
        // writeParcelable records the object's class name before its contents, or a null marker,
        // which is why the reader passes Location's class loader.
        dest.writeParcelable(location, flags);
        dest.writeString(email);
        dest.writeByte(hasSetProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(enableWishlistNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(enableDisturbFree ? (byte) 1 : (byte) 0);
        dest.writeString(registerTime);
        dest.writeInt(inBlackList ? 1: 0);
        dest.writeString(lastVisitTime);
        dest.writeString(remark);
        dest.writeInt(notesCount);
        dest.writeInt(reviewsCount);
        dest.writeInt(galleryTopicsCount);
        dest.writeString(notifications);
        dest.writeString(alias);
        dest.writeInt(tagsCount);
        dest.writeString(locName);
        dest.writeInt(messageCount);
        dest.writeInt(isNormal? 1: 0);
        dest.writeInt(dramasCount);
        dest.writeInt(groupChatCount);
        dest.writeInt(joinedGroupCount);
        dest.writeInt(statusCount);
        dest.writeInt(collectedSubjectsCount);
        dest.writeParcelable(profileBanner, flags);
        dest.writeByte(hasHotModule ? (byte) 1 : (byte) 0);
        dest.writeByte(enableHotModule ? (byte) 1 : (byte) 0);
        dest.writeInt(arkPublishedCount);
        dest.writeTypedList(medals);
        dest.writeByte(canDonate ? (byte) 1 : (byte) 0);
        dest.writeByte(fantaEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(canSetOriginal ? (byte) 1 : (byte) 0);
        dest.writeByte(isPhoneBound ? (byte) 1 : (byte) 0);
        dest.writeByte(isWeChatBound ? (byte) 1 : (byte) 0);
        dest.writeInt(ownedEventsCount);
        dest.writeStringList(verifyRoles);
        dest.writeByte(showAudienceCount ? (byte) 1 : (byte) 0);
        dest.writeString(verifyName);
        dest.writeInt(readersCount);
        dest.writeInt(viewersCount);
        dest.writeInt(listenersCount);
        dest.writeByte(isPhoneVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(showCart ? (byte) 1 : (byte) 0);
        dest.writeByte(showFanta ? (byte) 1 : (byte) 0);
        dest.writeByte(isSubjectNoviciate ? (byte) 1 : (byte) 0);
        dest.writeByte(hasPassword ? (byte) 1 : (byte) 0);
        dest.writeString(weChatName);
        dest.writeString(phoneNumber);
        dest.writeString(weiboName);
        dest.writeByte(isWeiboBound ? (byte) 1 : (byte) 0);
        dest.writeByte(isReadOnly ? (byte) 1 : (byte) 0);
        dest.writeString(readOnlyMessage);
        dest.writeByte(isAbnormal ? (byte) 1 : (byte) 0);
        dest.writeByte(isBanned ? (byte) 1 : (byte) 0);
        dest.writeByte(needCommunityExam ? (byte) 1 : (byte) 0);
        dest.writeInt(movieCollectedCount);
    }

    /**
     * Lists only a subset of this class's fields and does not include super.toString(), so the
     * inherited id, name and similar fields do not appear in the text.
     */
    @Override
    public String toString() {
        return "User{" +
                "countDouListFollowing=" + countDouListFollowing +
                ", countDouListOwner=" + countDouListOwner +
                ", countFollowers=" + countFollowers +
                ", countFollowersStr=" + countFollowersStr +
                ", countFollowing=" + countFollowing +
                ", nifflerColumnsCount=" + nifflerColumnsCount +
                ", subscribeNifflerColumnsCount=" + subscribeNifflerColumnsCount +
                ", verifyWorksCount=" + verifyWorksCount +
                ", followed=" + followed +
                ", totalWish=" + totalWish +
                ", totalReviews=" + totalReviews +
                ", countAlbums=" + countAlbums +
                ", location=" + location +
                ", email='" + email + '\'' +
                ", hasSetProfile=" + hasSetProfile +
                ", enableWishlistNotification=" + enableWishlistNotification +
                ", enableDisturbFree=" + enableDisturbFree +
                ", registerTime='" + registerTime + '\'' +
                ", inBlackList=" + inBlackList +
                ", lastVisitTime='" + lastVisitTime + '\'' +
                ", notesCount=" + notesCount +
                ", tagsCount=" + tagsCount +
                ", messageCount=" + messageCount +
                ", remark='" + remark + '\'' +
                ", notifications='" + notifications + '\'' +
                ", alias='" + alias + '\'' +
                ", locName='" + locName + '\'' +
                ", isNormal=" + isNormal +
                ", dramasCount=" + dramasCount +
                ", groupChatCount=" + groupChatCount +
                ", joinedGroupCount=" + joinedGroupCount +
                ", statusCount=" + statusCount +
                ", collectedSubjectsCount=" + collectedSubjectsCount +
                ", profileBanner=" + profileBanner +
                ", hasHotModule=" + hasHotModule +
                ", enableHotModule=" + enableHotModule +
                ", arkPublishedCount=" + arkPublishedCount +
                ", canDonate=" + canDonate +
                ", fantaEnabled=" + fantaEnabled +
                ", canSetOriginal=" + canSetOriginal +
                ", medals=" + medals +
                ", isPhoneBound=" + isPhoneBound +
                ", isWeChatBound=" + isWeChatBound +
                ", ownedEventsCount=" + ownedEventsCount +
                ", verifyRoles=" + verifyRoles +
                ", showAudienceCount=" + showAudienceCount +
                ", verifyName='" + verifyName + '\'' +
                ", readersCount=" + readersCount +
                ", isPhoneVerified=" + isPhoneVerified +
                ", showCart=" + showCart +
                ", showFanta=" + showFanta +
                ", isBanned=" + isBanned +
                '}';
    }

    /**
     * Zero flags no special contents, such as file descriptors, for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
