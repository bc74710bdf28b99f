/*
 * Models a gallery topic that Gson fills from JSON, using the SerializedName keys, and that
 * Android can pass between components as a Parcel. As a BaseShareObject it answers the share,
 * report and link-card queries from its own fields: name and introduction give the titles and
 * text, coverPic gives the image, and sharingUrl and uri give the addresses. writeToParcel and the
 * Parcel constructor must keep one shared field order. Two topics are equal when their uri values
 * are equal.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GalleryTopic extends BaseShareObject implements Parcelable {
    public static final int NORMAL_TOPIC_TYPE = 1;
    public static final int REVIEW_TOPIC_TYPE = 2;
    public static final int IMAGE_TOPIC_TYPE = 3;
    public static final int VIDEO_TOPIC_TYPE = 4;
    public static final int VIDEO_IMAGE_TOPIC_TYPE = 5;
    public static final int VIDEO_MEDIA_TOPIC_TYPE = 6;

    /**
     * This value is returned by getShareUrl whenever sharingUrl is null or empty. It is a bare
     * host with no scheme.
     */
    private static final String SHATING_URL_BACK_UP = "www.talderex.com";


    public String id;
    public String name;
    public String introduction;
    public String label;
    @SerializedName("cover_url")
    public String coverPic;
    public String uri;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("post_count")
    public int postCount;
    @SerializedName("subscription_count")
    public int subscripCount;
    @SerializedName("is_subscribed")
    public boolean isSubscribed;
    @SerializedName("is_public")
    public boolean isPublic;
    @SerializedName("unpublic_reason")
    public String unpublicReason;
    @SerializedName("creator")
    public User creator;
    @SerializedName("participant_count")
    public int participantCount;
    public String reason;
    @SerializedName("guest_only")
    public boolean guestOnly;
    /**
     * This default empty list is replaced by the Parcel constructor, so a list written as null
     * comes back null rather than empty.
     */
    public ArrayList<Guest> guests = new ArrayList<>();
    /**
     * exposed is not part of the Parcel form, so a copy rebuilt from a Parcel always starts with
     * false.
     */
    public boolean exposed = false;
    @SerializedName("is_ad")
    public boolean isAd;
    @SerializedName("ad_monitor_urls")
    public List<String> adMonitorUrls = new ArrayList<>();
    @SerializedName("content_type")
    public int contentType;
    // 关联条目
    @SerializedName("focused_subject")
    public TopicSubject focusedSubject;
    @SerializedName("subject_card")
    public TopicCard subjectCard;
    @SerializedName("card_subtitle")
    public String cardSubtitle;
    /**
     * tags has no initializer and stays null unless the JSON or the Parcel supplies a list.
     */
    public List<Tag> tags;

    @SerializedName("mask_color")
    public String maskColor;
    @SerializedName("mask_type")
    public String maskType;
    @SerializedName("topic_icon")
    public String topicIcon;
    @SerializedName("create_button_text")
    public String createButtonText;
    @SerializedName("topic_tabs")
    public List<GalleryTopicTab> topicTabs;
    @SerializedName("venue_uri")
    public String venueUri;

    @SerializedName("group")
    public Group relateGroup;

    public GalleryTopic() {

    }

    /**
     * Every field written here must be read back in the Parcel constructor in the same order and
     * with the matching type. Adding or moving a field on one side only shifts every later read.
     * sharingUrl is written right after uri and read back in the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.introduction);
        dest.writeString(this.label);
        dest.writeString(this.coverPic);
        dest.writeString(this.uri);
        dest.writeString(this.sharingUrl);
        dest.writeInt(this.postCount);
        dest.writeInt(this.subscripCount);
        // Each boolean is written as a single byte, 1 or 0, and the constructor restores it with
        // == 1.
        dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPublic ? (byte) 1 : (byte) 0);
        dest.writeString(this.unpublicReason);
        // writeParcelable records the concrete class name before the data, so readParcelable can
        // rebuild that same class.
        dest.writeParcelable(this.creator, flags);
        dest.writeInt(this.participantCount);
        dest.writeString(this.reason);
        // writeTypedList writes the size and then each element. A null list is written as -1, and
        // createTypedArrayList turns that back into null.
        dest.writeTypedList(this.guests);
        dest.writeByte(this.guestOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.adMonitorUrls);
        dest.writeInt(this.contentType);
        dest.writeParcelable(this.focusedSubject, flags);
        dest.writeParcelable(this.subjectCard, flags);
        dest.writeString(this.cardSubtitle);
        dest.writeTypedList(this.tags);
        dest.writeString(this.maskColor);
        dest.writeString(this.maskType);
        dest.writeString(this.topicIcon);
        dest.writeString(this.createButtonText);
        dest.writeTypedList(this.topicTabs);
        dest.writeString(this.venueUri);
        dest.writeParcelable(this.relateGroup, flags);
    }

    protected GalleryTopic(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.introduction = in.readString();
        this.label = in.readString();
        this.coverPic = in.readString();
        this.uri = in.readString();
        this.sharingUrl = in.readString();
        this.postCount = in.readInt();
        this.subscripCount = in.readInt();
        this.isSubscribed = in.readByte() == 1;
        this.isPublic = in.readByte() == 1;
        this.unpublicReason = in.readString();
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.participantCount = in.readInt();
        this.reason = in.readString();
        this.guests = in.createTypedArrayList(Guest.CREATOR);
        this.guestOnly = in.readByte() == 1;
        this.isAd = in.readByte() == 1;
        this.adMonitorUrls = in.createStringArrayList();
        this.contentType = in.readInt();
        // readParcelable looks up the CREATOR of the class that was written. A TopicSubject
        // subclass such as CreateTopicSubject is therefore rebuilt as that subclass, as long as
        // this class loader can see it.
        this.focusedSubject = in.readParcelable(TopicSubject.class.getClassLoader());
        this.subjectCard = in.readParcelable(TopicCard.class.getClassLoader());
        this.cardSubtitle = in.readString();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.maskColor = in.readString();
        this.maskType = in.readString();
        this.topicIcon = in.readString();
        this.createButtonText = in.readString();
        this.topicTabs = in.createTypedArrayList(GalleryTopicTab.CREATOR);
        this.venueUri = in.readString();
        this.relateGroup = in.readParcelable(Group.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // Each of the six listed platforms gets the bare name, which may be null. Any other
        // platform gets name inserted into the share_gallery_topic_normal_title string resource.
        switch (platform) {
            case WEIBO:
            case WX_TIME_LINE:
            case WX_FRIENDS:
            case MOBILE_QQ:
            case Q_ZONE:
            case CHAT:
                return name;
            default:
                return context.getString(R.string.share_gallery_topic_normal_title, name);
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return introduction;
    }

    @Override
    public String getShareUrl() {
        if (!TextUtils.isEmpty(sharingUrl)) {
            return sharingUrl;
        }
        return SHATING_URL_BACK_UP;
    }

    /**
     * Unlike getShareUrl, this returns the raw sharingUrl with no fallback, so it may be null or
     * empty.
     */
    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return coverPic;
    }

    /**
     * The share type is the fixed key "gallery_topic" whatever the contentType.
     */
    @Override
    public String getShareType() {
        return "gallery_topic";
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return name;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return introduction;
    }

    @Override
    public boolean reshare() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    /**
     * Reporting uses the raw sharingUrl, which may be null, not the fallback from getShareUrl.
     */
    @Override
    public String getReportUri() {
        return sharingUrl;
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * Android finds this public static CREATOR by name. GalleryTopics also passes it to
     * createTypedArrayList to rebuild its lists.
     */
    public static final Creator<GalleryTopic> CREATOR = new Creator<GalleryTopic>() {
        @Override
        public GalleryTopic createFromParcel(Parcel in) {
            return new GalleryTopic(in);
        }

        @Override
        public GalleryTopic[] newArray(int size) {
            return new GalleryTopic[size];
        }
    };

    /**
     * Only some fields are printed, and label appears under the key "subheading". isPublic,
     * unpublicReason and every field after cardSubtitle are left out.
     */
    @Override
    public String toString() {
        return "GalleryTopic{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", introduction='" + introduction + '\'' +
                ", subheading='" + label + '\'' +
                ", coverPic='" + coverPic + '\'' +
                ", uri='" + uri + '\'' +
                ", sharingUrl='" + sharingUrl + '\'' +
                ", postCount=" + postCount +
                ", subscripCount=" + subscripCount +
                ", isSubscribed=" + isSubscribed +
                ", creator=" + creator +
                ", participantCount=" + participantCount +
                ", reason='" + reason + '\'' +
                ", guests=" + guests +
                ", guestOnly=" + guestOnly +
                ", isAd=" + isAd +
                ", adMonitorUrls=" + adMonitorUrls +
                ", contentType=" + contentType +
                ", focusedSubject=" + focusedSubject +
                ", subjectCard=" + subjectCard +
                ", cardSubtitle=" + cardSubtitle +
                '}';
    }

    /**
     * Equality rests on uri alone, through TextUtils.equals. Two topics whose uri is null
     * therefore count as equal, and instances of subclasses pass the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof GalleryTopic)) {
            return false;
        }

        return TextUtils.equals(this.uri, ((GalleryTopic)obj).uri);
    }

    @Override
    public boolean canReport() {
        return true;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

}
