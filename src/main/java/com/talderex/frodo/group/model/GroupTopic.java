/*
 * Models one group discussion topic. Gson fills it from the JSON keys named in the annotations,
 * and it travels between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel each start with the base class's fields and then handle this class's fields in one
 * fixed sequence, so any field change must be made in both at the same position. The sharing
 * methods build per-platform titles and descriptions from the title, the abstract, the update time
 * and the author. The report methods decide availability from the author and the group. Equality
 * depends on the uri alone.
 */
package com.talderex.frodo.group.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTopicPhoto;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.Video;
import com.talderex.frodo.group.R;
import com.talderex.frodo.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupTopic extends BaseFeedableItem implements IIrrelevantReportAble {

    public static final String TAG = "GroupTopic";

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("comments_count")
    public int commentsCount;

    @SerializedName("likers_count")
    public  int likersCount;

    @SerializedName("reshares_count")
    public  int resharesCount;

    @SerializedName("is_collected")
    public  boolean isCollected;

    @SerializedName("collections_count")
    public  int collectionsCount;

    @SerializedName("reactions_count")
    public int reactionsCount;

    @SerializedName("reaction_type")
    public int reactionType;

    public User author;

    @SerializedName("like_count")
    public int likeCount;

    public boolean liked;
    /**
     * These lists are created by field initializers, which run after super(in) returns and before
     * the Parcel constructor body, so readTypedList has a non-null list to fill.
     */
    public ArrayList<GroupTopicPhoto> photos = new ArrayList<>();
    public ArrayList<Video> videos = new ArrayList<>();

    @SerializedName("locked")
    public boolean isLocked;

    @SerializedName("can_add_image_comment")
    public boolean supportReplyImage;

    @SerializedName(value = "is_richtext")
    public boolean isRichText;

    @SerializedName(value = "has_poll")
    public boolean hasPoll;

    @SerializedName(value = "topic_tags")
    public List<GroupTopicTag> topicTags;

    public boolean read = false;

    @SerializedName(value = "is_group_rec")
    public boolean isGroupRec;

    @SerializedName(value="is_ad")
    public boolean isAd;

    @SerializedName("ad_info")
    public FeedAd adInfo;

    @SerializedName(value = "is_douban_ad_author")
    public boolean isDoubanAdAuthor;

    /**
     * Gson creates instances through this no-arg constructor, so topicTags starts as an empty list
     * rather than null when the JSON has no topic_tags key.
     */
    public GroupTopic() {
        topicTags = new ArrayList<>();
    }

    /**
     * Two topics are equal when their uris match under TextUtils.equals, which also treats two
     * null uris as equal. All other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o instanceof GroupTopic) {
            return TextUtils.equals(uri, ((GroupTopic) o).uri);
        } else {
            return false;
        }
    }

    /**
     * Reporting depends only on the author passed to ReportUriUtils, and that author may be null
     * when the JSON carried none.
     */
    @Override
    public boolean canReport() {
        return ReportUriUtils.canReportUser(getAuthor());
    }

    @Override
    public User getAuthor() {
        return author;
    }

    /**
     * Topics can never be added to a list through this item.
     */
    @Override
    public boolean canAddDouList() {
        return false;
    }

    public Group group;

    @SerializedName("is_elite")
    public boolean isElite;

    @Override
    public String toString() {
        return "GroupTopic{" +
                "isRichText=" + isRichText +
                ", label='" + label + '\'' +
                ", hasPoll=" + hasPoll +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Every read here must match the write at the same position in writeToParcel. A read that is
     * missing, extra or of another type shifts every value after it.
     */
    private GroupTopic(Parcel in) {
        super(in);

        // readList at the end appends into an existing list, so topicTags needs a list before that
        // call.
        topicTags = new ArrayList<>();
        liked = in.readByte() != 0;
        sharingUrl = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        likeCount = in.readInt();
        commentsCount = in.readInt();
        in.readTypedList(photos, GroupTopicPhoto.CREATOR);
        in.readTypedList(videos, Video.CREATOR);
        content = in.readString();
        group = in.readParcelable(Group.class.getClassLoader());
        isLocked = in.readByte() != 0;
        read = in.readByte() != 0;
        isRichText = in.readByte() != 0;
        supportReplyImage = in.readByte() != 0;
        hasPoll = in.readByte() != 0;
        isGroupRec = in.readByte() != 0;
        isAd = in.readByte() != 0;
        adInfo = in.readParcelable(FeedAd.class.getClassLoader());
        isDoubanAdAuthor = in.readByte() != 0;
        // These two flags test for exactly 1 instead of nonzero. writeToParcel only ever writes 0
        // or 1, so both tests give the same result.
        isElite = in.readByte() == 1;
        isCollected = in.readByte() == 1;
        likersCount = in.readInt();
        resharesCount = in.readInt();
        reactionsCount = in.readInt();
        reactionType = in.readInt();
        collectionsCount = in.readInt();
        in.readList(topicTags, GroupTopicTag.class.getClassLoader());
    }

    public String content;

    public static final Parcelable.Creator<GroupTopic> CREATOR = new Parcelable.Creator<GroupTopic>() {
        @Override
        public GroupTopic createFromParcel(Parcel source) {
            return new GroupTopic(source);
        }

        @Override
        public GroupTopic[] newArray(int size) {
            return new GroupTopic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first and then this class's fields, in the order the private Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(sharingUrl);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeParcelable(author, flags);
        dest.writeInt(likeCount);
        dest.writeInt(commentsCount);
        dest.writeTypedList(photos);
        dest.writeTypedList(videos);
        dest.writeString(content);
        dest.writeParcelable(group, flags);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (isRichText ? 1 : 0));
        dest.writeByte((byte) (supportReplyImage ? 1 : 0));
        dest.writeByte((byte) (hasPoll ? 1 : 0));
        dest.writeByte((byte) (isGroupRec ? 1 : 0));
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeParcelable(adInfo, flags);
        dest.writeByte((byte) (isDoubanAdAuthor ? 1 : 0));
        dest.writeByte((byte) (isElite ? 1 : 0));
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeInt(likersCount);
        dest.writeInt(resharesCount);
        dest.writeInt(reactionsCount);
        dest.writeInt(reactionType);
        dest.writeInt(collectionsCount);
        // writeList stores the tags as generic values. The constructor reads them back with
        // readList, using GroupTopicTag's class loader.
        dest.writeList(topicTags);
    }

    /**
     * WX_TIME_LINE and CHAT get the bare title. Every other listed platform formats the title into
     * its own string resource, and MOBILE_QQ shares Q_ZONE's resource. Any platform not listed
     * gets an empty string.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_grouptopic_weibo_title, title);
            case NORMAL:
                return context.getString(R.string.share_grouptopic_title, title);
            case MOBILE_QQ:
            case Q_ZONE:
                return context.getString(R.string.share_grouptopic_qq_title, title);
            case DOUBAN:
                return context.getString(R.string.share_grouptopic_douban_title, title);
            case WX_TIME_LINE:
                return title;
            case WX_FRIENDS:
                return context.getString(R.string.share_grouptopic_wxfriend_title, title);
            case CHAT:
                return title;
            default:
                return "";
        }
    }

    /**
     * Link cards use the same text that getShareDescription returns for WX_FRIENDS and CHAT.
     */
    @Override
    public String getLinkCardDesc(Context context) {
        return getShareDesc(context);
    }

    /**
     * Builds a short description. If the abstract has text, it uses that text cut to 50
     * characters. Otherwise it formats the update date and the author's name into a string
     * resource.
     */
    private String getShareDesc(Context context) {
        String desc = "";
        if (this.abstractString == null || TextUtils.isEmpty(this.abstractString)) {
            String date = TimeUtils.formatDate(updateTime, TimeUtils.chineseYearMonthDayFormat);
            // With no author, the name slot in the resource gets an empty string instead of
            // failing.
            String authorName = author == null ? "" : author.name;
            desc = context.getString(R.string.share_grouptopic_wxfriend_desc, date, authorName);
        } else {
            int count = abstractString.length();
            // The cap stays inside the string's length. A 120-character abstract yields its first
            // 50 characters, and a 30-character abstract is returned whole.
            desc = abstractString.substring(0, Math.min(50, count));
        }
        return desc;
    }

    public String getOpenExternalTitle(Context context) {
        return context.getString(R.string.open_external_link);
    }

    /**
     * The result depends on the platform. WEIBO, NORMAL, DOUBAN and WX_TIME_LINE get null.
     * MOBILE_QQ, Q_ZONE and any unlisted platform keep the initial empty string. WX_FRIENDS and
     * CHAT get the text from getShareDesc. Callers can therefore see null and empty as two
     * different results.
     */
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        String desc = "";
        switch (platform) {
            case WEIBO:
                desc = null;
                break;
            case NORMAL:
                desc = null;
                break;
            case MOBILE_QQ:
            case Q_ZONE:
                break;
            case DOUBAN:
                desc = null;
                break;
            case WX_TIME_LINE:
                desc = null;
                break;
            case WX_FRIENDS:
                desc = getShareDesc(context);
                break;
            case CHAT:
                desc = getShareDesc(context);
                break;
            default:
                break;
        }
        return desc;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Uses the first photo's url as the share image, or null when there are no photos.
        if(photos != null && photos.size() > 0) {
            return photos.get(0).url;
        }
        return null;
    }

    /**
     * The topic can be reported as irrelevant only when it has a group, the current user belongs
     * to that group, and the current user is not the author.
     */
    @Override
    public boolean canIrrelevantReport() {
        return group != null && group.isGroupMember() && !Utils.isCurrentUser(getAuthor());
    }

    @Override
    public String getIrrelevantType() {
        return type;
    }

    @Override
    public String getIrrelevantId() {
        return id;
    }

    @Override
    public String getIrrelevantUri() {
        return uri;
    }

    @Override
    public String getIrrelevantName() {
        return title;
    }

    /**
     * Topics in a private group return no screenshot uri. All others use the base class value.
     */
    @Override
    public String getScreenShotUri() {
        return (group != null && group.isPrivate()) ? null : super.getScreenShotUri();
    }

    public String label;

    public ExposeItem item = new ExposeItem();
}
