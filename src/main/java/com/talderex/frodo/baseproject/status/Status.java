/*
 * Holds one status post as a data object that Gson fills from JSON keys named in the
 * SerializedName annotations and that Android passes between components as a Parcelable. Its
 * share, report and irrelevance methods all derive their results from the same few fields: text,
 * author, topic, images, card and videoInfo. Equality and hashing use only id. The parcel
 * constructor and writeToParcel must walk the fields in exactly the same order, and several layout
 * and list fields are left out of that round trip.
 */
package com.talderex.frodo.baseproject.status;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.CommentAtEntity;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Status extends BaseShareObject implements IIrrelevantReportAble {
    /**
     * Android requires a public static CREATOR for Parcelable types; createFromParcel delegates to
     * the protected constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    /**
     * Values for expandState, which starts at STATE_NONE; expandState is not written to the
     * parcel.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_NOT_OVERFLOW = 1;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_EXPANDED = 3;
    /**
     * The fields from dataType through listPos are not written by writeToParcel, so a copy rebuilt
     * from a parcel has them at 0, false or null.
     */
    public int dataType;
    public boolean isRobotAuthor;
    public boolean shortVideoPlayed;
    public int screenWidth;
    public int viewUnitSize;
    public float singleImageSize;
    public int maxLineCount;
    public boolean isRecommendDetail;
    public boolean isHomeStatus;
    public String recInfoSource;
    public String homeSource;
    public String feedPageUri;
    public String algStrategy;
    public String reqId;
    public int listPos;
    public String id;
    public User author;
    public String activity;
    public String text;
    /**
     * Starts as an empty list because the parcel constructor fills this existing instance through
     * readTypedList, so it must be non-null when that constructor runs; entities relies on the
     * same thing.
     */
    public ArrayList<SizedImage> images = new ArrayList<>();
    public StatusCard card;
    public StatusGalleryTopic topic;
    @SerializedName("create_time")
    public String createTime;
    public boolean liked;
    @SerializedName("comments_count")
    public int commentsCount;
    @SerializedName("like_count")
    public int likeCount;
    public ArrayList<CommentAtEntity> entities = new ArrayList<>();
    @SerializedName("reshared_status")
    public Status resharedStatus;
    @SerializedName("reshare_id")
    public String reshareId;
    @SerializedName("sharing_url")
    public String sharingUrl;
    public String uri;
    @SerializedName("parent_status")
    public ReshareStatus parentStatus;
    public boolean deleted;
    public boolean hidden;
    public String msg;
    @SerializedName("reshares_count")
    public int resharesCount;
    @SerializedName("is_subscription")
    public boolean isSubscription;
    @SerializedName("subscription_text")
    public String subscriptionText;
    @SerializedName("is_status_ad")
    public boolean isStatusAd;
    @SerializedName("forbid_reshare_and_comment")
    public boolean forbidAdReshareAndComment;
    @SerializedName("is_collected")
    public boolean isCollected;
    @SerializedName("ad_info")
    public StatusAdInfo adInfo;
    @SerializedName("video_info")
    public VideoInfo videoInfo;
    @SerializedName("reactions_count")
    public int reactionsCount;
    @SerializedName("reaction_type")
    public int reactionType;
    @SerializedName("collections_count")
    public int collectionsCount;
    @SerializedName("video_card")
    public VideoCard videoCard;
    @SerializedName("can_transfer_accessible")
    public boolean canTransferAccessible;
    @SerializedName("can_transfer_reply_limit")
    public boolean canTransferReplyLimit;
    @SerializedName("is_private")
    public boolean privateStatus;
    @SerializedName("reply_limit")
    public String replyLimit;
    @SerializedName("allow_comment")
    public boolean allowComment;
    @SerializedName("has_related_contents")
    public boolean hasRelatedContent;
    /**
     * exposed and expandState are not parcelled, so a copy rebuilt from a parcel gets false and
     * STATE_NONE.
     */
    public boolean exposed = false;
    public int expandState = STATE_NONE;

    public Status() {
    }

    /**
     * The reads must match writeToParcel field for field; adding, removing or reordering a field
     * on only one side shifts every later read. Booleans travel as single bytes written only as 1
     * or 0, so the "!= 0" and "== 1" tests used below give the same result.
     */
    protected Status(Parcel in) {
        id = in.readString();
        text = in.readString();
        createTime = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        activity = in.readString();
        in.readTypedList(images, SizedImage.CREATOR);
        card = in.readParcelable(StatusCard.class.getClassLoader());
        liked = in.readByte() != 0;
        commentsCount = in.readInt();
        likeCount = in.readInt();
        in.readTypedList(entities, CommentAtEntity.CREATOR);
        // A nested Status is read recursively through this same constructor, and a null written by
        // writeParcelable comes back as null.
        resharedStatus = in.readParcelable(Status.class.getClassLoader());
        reshareId = in.readString();
        sharingUrl = in.readString();
        uri = in.readString();
        parentStatus = in.readParcelable(ReshareStatus.class.getClassLoader());
        deleted = in.readByte() != 0;
        hidden = in.readByte() != 0;
        msg = in.readString();
        resharesCount = in.readInt();
        isSubscription = in.readByte() == 1;
        subscriptionText = in.readString();
        isStatusAd = in.readByte() == 1;
        forbidAdReshareAndComment = in.readByte() == 1;
        isCollected = in.readByte() == 1;
        adInfo = in.readParcelable(StatusAdInfo.class.getClassLoader());
        topic = in.readParcelable(StatusGalleryTopic.class.getClassLoader());
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        reactionsCount = in.readInt();
        reactionType = in.readInt();
        collectionsCount = in.readInt();
        videoCard = in.readParcelable(VideoCard.class.getClassLoader());
        canTransferAccessible = in.readByte() != 0;
        canTransferReplyLimit = in.readByte() != 0;
        privateStatus = in.readByte() != 0;
        replyLimit = in.readString();
        allowComment = in.readByte() != 0;
        hasRelatedContent = in.readByte() == 1;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields; ad, video, topic and counter fields other than
        // comments and likes are left out.
        return "Status{" +
                "id='" + id + '\'' +
                ", author=" + author +
                ", activity='" + activity + '\'' +
                ", text='" + text + '\'' +
                ", images=" + images +
                ", card=" + card +
                ", createTime='" + createTime + '\'' +
                ", liked=" + liked +
                ", commentsCount=" + commentsCount +
                ", likeCount=" + likeCount +
                ", entities=" + entities +
                ", resharedStatus=" + resharedStatus +
                ", reshareId=" + reshareId +
                ", sharingUrl=" + sharingUrl +
                ", uri=" + uri +
                ", parentStatus=" + parentStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Status status = (Status) o;

        // Equality depends only on id, so two copies of the same post with different like counts
        // are equal; id must be non-null on the receiver or this call throws.
        return id.equals(status.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent for
        // hash-based collections.
        return id.hashCode();
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareId() {
        return id;
    }

    @Override
    public String getShareType() {
        return "status";
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shouldAudit() {
        return true;
    }

    @Override
    public boolean canReport() {
        // Whether the post can be reported depends only on its author, as judged by
        // ReportUriUtils.
        return ReportUriUtils.canReportUser(author);
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // With no author, every platform gets the same default name; this check also lets
        // getShareString below dereference author safely.
        if (author == null) {
            return context.getString(R.string.status_default_name);
        }
        switch (platform) {
            // WeChat friends, QQ, Qzone and chat all use the shared text that getShareString
            // builds.
            case WX_FRIENDS:
            case MOBILE_QQ:
            case Q_ZONE:
            case CHAT:
                return getShareString(context);
            case WEIBO:
                // On Weibo, only a video post with a topic uses the topic templates; anything else
                // uses the generic template, where text may be null or empty.
                if (isVideoStatus() && topic != null) {
                    if (TextUtils.isEmpty(text)) {
                        return context.getString(R.string.share_status_weibo_topic_video_empty_title,
                                author.name, topic.name);
                    } else {
                        // Text longer than 100 characters is cut to its first 99 plus "...", so a
                        // 150-character text becomes 102 characters; a text of exactly 100 is kept
                        // whole.
                        if (text.length() > 100) {
                            return context.getString(R.string.share_status_weibo_topic_video_title,
                                    author.name, text.substring(0, 99) + "...", topic.name);
                        } else {
                            return context.getString(R.string.share_status_weibo_topic_video_title,
                                    author.name, text, topic.name);
                        }
                    }
                } else {
                    return context.getString(R.string.share_status_weibo_title, author.name, text);
                }
            case WX_TIME_LINE:
                // The WeChat timeline shows the raw text and falls back to the shared text only
                // when that is empty.
                if (TextUtils.isEmpty(text)) {
                    return getShareString(context);
                } else {
                    return text;
                }
            default:
                // Any other platform gets the normal title, with an empty string as the second
                // format argument.
                return context.getString(R.string.share_status_normal_title, author.name, "");
        }
    }

    /**
     * Dereferences author without a check; getShareTitle, its caller in this class, returns early
     * when author is null. A video post with a topic returns its text, or the topic name when the
     * text is empty. A video post without a topic returns the video template, and any other post
     * returns the default template.
     */
    protected String getShareString(Context context) {
        if (isVideoStatus()) {
            if (topic != null) {
                if (TextUtils.isEmpty(text)) {
                    return topic.name;
                } else {
                    return text;
                }
            } else {
                return context.getString(R.string.share_status_video_title, author.name);
            }
        } else {
            return context.getString(R.string.share_status_default_title, author.name);
        }
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean shouldPlayable() {
        // This tests only for a cover URL, not videoInfo.isEmpty(), so it can differ from
        // isVideoStatus.
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.coverUrl);
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        switch (platform) {
            case WX_TIME_LINE:
            case WX_FRIENDS:
                // Only WeChat gets a substitute description, and only for a video with no text and
                // a known author. Every other case returns text, which may be null or empty.
                if (isVideoStatus() && TextUtils.isEmpty(text) && author != null) {
                    return context.getString(R.string.share_status_video_title, author.name);
                }
                break;
            default:
                break;
        }
        return text;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Images take priority over the video cover. If the first image has no large size, the
        // result is null even when a video cover exists, because the cover branch runs only when
        // the image list is empty.
        if (images != null && images.size() > 0) {
            SizedImage si = images.get(0);
            if (si.large != null) {
                return si.large.url;
            }
        } else if (videoInfo != null && !TextUtils.isEmpty(videoInfo.coverUrl)) {
            return videoInfo.coverUrl;
        }
        return null;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        // Returns an empty string rather than null when there is no card, and getLinkCardDesc does
        // the same.
        if (card != null) {
            return card.title;
        }
        return "";
    }

    @Override
    public String getLinkCardDesc(Context context) {
        if (card != null) {
            return card.subTitle;
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the protected constructor; change both
        // together.
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(createTime);
        dest.writeParcelable(author, flags);
        dest.writeString(activity);
        dest.writeTypedList(images);
        dest.writeParcelable(card, flags);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeInt(commentsCount);
        dest.writeInt(likeCount);
        dest.writeTypedList(entities);
        dest.writeParcelable(resharedStatus, flags);
        dest.writeString(reshareId);
        dest.writeString(sharingUrl);
        dest.writeString(uri);
        dest.writeParcelable(parentStatus, flags);
        dest.writeByte(deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(hidden ? (byte) 1 : (byte) 0);
        dest.writeString(msg);
        dest.writeInt(resharesCount);
        dest.writeByte(isSubscription ? (byte) 1 : 0);
        dest.writeString(subscriptionText);
        dest.writeByte(isStatusAd ? (byte) 1 : (byte) 0);
        dest.writeByte(forbidAdReshareAndComment ? (byte) 1 : (byte) 0);
        dest.writeByte(isCollected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(adInfo, flags);
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(videoInfo, flags);
        dest.writeInt(reactionsCount);
        dest.writeInt(reactionType);
        dest.writeInt(collectionsCount);
        dest.writeParcelable(videoCard, flags);
        dest.writeByte(canTransferAccessible ? (byte) 1 : (byte) 0);
        dest.writeByte(canTransferReplyLimit ? (byte) 1 : (byte) 0);
        dest.writeByte(privateStatus ? (byte) 1 : (byte) 0);
        dest.writeString(replyLimit);
        dest.writeByte(allowComment ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRelatedContent ? (byte) 1 : (byte) 0);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHidden() {
        // A post counts as hidden only when it also carries a non-empty msg, so hidden true with
        // an empty msg gives false.
        return hidden && !TextUtils.isEmpty(msg);
    }

    public boolean isEmptyParent() {
        return parentStatus == null || parentStatus.isEmpty();
    }

    public boolean isEmptyReshare() {
        // True for a reshare with no own text: text empty and either a reshared status or a
        // non-empty parent. Text "", resharedStatus set gives true; any non-empty text gives
        // false.
        return TextUtils.isEmpty(text) && (resharedStatus != null || !isEmptyParent());
    }

    public boolean hasReshareMore() {
        // parentStatus must be non-null here, since it is dereferenced without a check. The result
        // is true only when parentId is non-empty, a reshared status exists, and the two ids
        // differ; for example parentId "a" with resharedStatus.id "b" gives true, and "a" with "a"
        // gives false.
        return !TextUtils.isEmpty(parentStatus.parentId)
            && resharedStatus != null
            && !TextUtils.equals(parentStatus.parentId, resharedStatus.id);
    }

    public boolean isAdStatus() {
        // Being flagged as an ad is not enough; adInfo must also be present.
        return isStatusAd && adInfo != null;
    }

    public boolean isFibidAdReshareAndComment() {
        // The forbid flag has effect only on posts that isAdStatus accepts.
        return isAdStatus() && forbidAdReshareAndComment;
    }

    @Override
    public String getReportUri() {
        return uri;
    }

    public boolean isVideoStatus() {
        // A post counts as a video only when videoInfo exists and reports itself non-empty.
        return videoInfo != null && !videoInfo.isEmpty();
    }

    @Override
    public String getShareVideoUrl(IShareable.SharePlatform platform) {
        switch (platform) {
            case WEIBO:
                // Only Weibo gets a video URL, the watermarked one. Every other case returns an
                // empty string, not null.
                if (videoInfo != null && !videoInfo.isEmpty()) {
                    return videoInfo.videoWatermarkUrl;
                }
                break;
            default:
                break;
        }
        return "";
    }

    @Override
    public String getWXMiniProgramCoverUrl() {
        // Videos still being audited get no mini-program cover, and the result is null.
        if (videoInfo != null && !videoInfo.isEmpty() && !videoInfo.isAuditing()) {
            return videoInfo.coverUrl;
        }
        return null;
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
        // Gives an empty string when there is no topic; a topic whose name is null still returns
        // that null here, unlike getTopicName.
        return topic != null ? topic.name : "";
    }

    @Override
    public String getIrrelevantType() {
        return "status";
    }

    @Override
    public boolean canIrrelevantReport() {
        // Irrelevance reports are allowed only when the post has a topic with a non-empty name.
        return isRelevantGalleryTopic();
    }

    @Override
    public String getAuthorName() {
        return author != null && !TextUtils.isEmpty(author.name) ? author.name : "";
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getTopicName() {
        return topic != null && !TextUtils.isEmpty(topic.name) ? topic.name : "";
    }

    public boolean isRelevantGalleryTopic() {
        return topic != null && !TextUtils.isEmpty(topic.name);
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }
}
