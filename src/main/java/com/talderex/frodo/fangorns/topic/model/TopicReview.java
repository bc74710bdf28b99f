/*
 * Holds one review as mapped by Gson from JSON and moves it between Android components as a
 * Parcelable, with the feed-item base class parceling its own fields first. The share methods
 * build the platform-specific title, description and image from the subject, title, content and
 * share URL. For the five text platforms the title is held to 140 characters: when the full text
 * runs longer, shortShareContent sizes the excerpt to fit. fixCount clamps some counters at zero.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicReview extends BaseFeedableItem {

    public Rating rating;
    @SerializedName("create_time")
    public String createTime;
    public User user;

    /**
     * Server counters. fixCount clamps this one, uselessCount and likersCount to zero.
     */
    @SerializedName("useful_count")
    public int usefulCount;
    @SerializedName("useless_count")
    public int uselessCount;
    public boolean liked;
    @SerializedName("likers_count")
    public int likersCount;
    @SerializedName("reshares_count")
    public int resharesCount;
    @SerializedName("timeline_share_count")
    public int shareCount;
    /**
     * Read by isVotedUseful (2) and isVotedUseless (1). Any other value makes both checks false.
     */
    @SerializedName("vote_status")
    public int voteStatus;
    @SerializedName("reaction_type")
    public int reactionType;
    @SerializedName("reactions_count")
    public int reactionsCount;

    /**
     * May be null. hasLegacySubject tests for it, and getShareImage returns null without it.
     */
    public TopicSubject subject;
    /**
     * The parcel constructor always assigns a fresh list here. A Gson-built instance keeps
     * whatever the JSON gave.
     */
    public List<TopicPhoto> photos;

    public boolean isVotedUseful() {
        return voteStatus == 2;
    }

    public boolean isVotedUseless() {
        return voteStatus == 1;
    }

    @Expose
    public String content;
    @Expose
    public String rtype;
    @Expose
    public boolean spoiler;

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("comments_count")
    public int commentsCount;

    public TopicReview() {
    }

    /**
     * Only the useful, useless and likers counters are clamped; for example, a usefulCount of -1
     * becomes 0. The other counters are left as they are.
     */
    public void fixCount() {
        if (usefulCount < 0) {
            usefulCount = 0;
        }
        if (uselessCount < 0) {
            uselessCount = 0;
        }
        if (likersCount < 0) {
            likersCount = 0;
        }
    }

    /**
     * The base fields go first, to match super(in) in the parcel constructor. Every later field
     * must be written in the same order and width as the constructor reads it; for example, liked
     * is written as an int but spoiler as a byte.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.createTime);
        out.writeParcelable(this.rating, flags);
        out.writeParcelable(this.user, flags);
        out.writeInt(this.usefulCount);
        out.writeInt(this.uselessCount);
        out.writeInt(this.liked ? 1 : 0);
        out.writeInt(this.likersCount);
        out.writeInt(this.resharesCount);
        out.writeInt(this.shareCount);
        out.writeInt(this.voteStatus);
        out.writeString(this.content);
        out.writeString(this.rtype);
        out.writeByte(this.spoiler ? (byte) 1 : (byte) 0);
        out.writeString(this.typeName);
        out.writeParcelable(this.subject, flags);
        out.writeInt(this.commentsCount);
        out.writeInt(this.reactionType);
        out.writeInt(this.reactionsCount);
        // Photos come last, so the constructor reads them right after reactionsCount.
        out.writeTypedList(this.photos);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field needs its write and its read at
     * the same position in both methods.
     */
    protected TopicReview(Parcel in) {
        super(in);
        this.createTime = in.readString();
        this.rating = in.readParcelable(Rating.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.usefulCount = in.readInt();
        this.uselessCount = in.readInt();
        this.liked = in.readInt() == 1;
        this.likersCount = in.readInt();
        this.resharesCount = in.readInt();
        this.shareCount = in.readInt();
        this.voteStatus = in.readInt();
        this.content = in.readString();
        this.rtype = in.readString();
        this.spoiler = in.readByte() != 0;
        this.typeName = in.readString();
        this.subject = in.readParcelable(TopicSubject.class.getClassLoader());
        this.commentsCount = in.readInt();
        this.reactionType = in.readInt();
        this.reactionsCount = in.readInt();
        this.photos = new ArrayList<>();
        // readTypedList fills the list it is given, so the list has to exist before this call.
        in.readTypedList(photos, TopicPhoto.CREATOR);
    }

    /**
     * Requires a non-null subject on every platform that reads it. For "game" subjects, a null
     * rtype gets the review label.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // NORMAL, MOBILE_QQ, Q_ZONE, DOUBAN and WEIBO share one format: subject title, type label,
        // review title, an 80-character excerpt and the share URL. CHAT gets the bare title, the
        // two WX platforms a shorter two-part format, and every other platform an empty string.
        switch (platform) {
            case NORMAL:
            case MOBILE_QQ:
            case Q_ZONE:
            case DOUBAN:
            case WEIBO: {
                String type = null;
                // A switch on a String throws NullPointerException when subject.type is null. Any
                // type not listed falls to the movie label.
                switch (subject.type) {
                    case "music":
                        type = context.getString(R.string.title_review_music);
                        break;
                    case "app":
                        type = context.getString(R.string.title_review_app);
                        break;
                    case "book":
                        type = context.getString(R.string.title_review_book);
                        break;
                    case "game":
                        // The comparison starts from the literal, so a null rtype does not throw.
                        if ("guide".equals(rtype)) {
                            type = context.getString(R.string.title_review_game_guide);
                        } else {
                            type = context.getString(R.string.title_review_game_review);
                        }
                        break;
                    default:
                        type = context.getString(R.string.title_review_movie);
                        break;
                }
                String shareString = context.getString(
                        R.string.share_review_title,subject.title,type, title, getShortReviewText(),
                        getShareUrl());
                // When the full text is over 140 characters, shortShareContent rebuilds it with an
                // excerpt sized to the room the format leaves.
                if (shareString.length() > 140) {
                    return shortShareContent(context, type);
                } else {
                    return shareString;
                }
            }
            case CHAT:
                return title;
            case WX_TIME_LINE:
            case WX_FRIENDS: {
                return context.getString(R.string.share_review_wx_title, subject.title, title);
            }
            default:
                return "";
        }
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return getShortReviewText();
    }

    /**
     * Only CHAT and WX_FRIENDS get the excerpt as a description. Every other platform gets an
     * empty string.
     */
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        switch (platform) {
            case CHAT:
            case WX_FRIENDS: {
                return getShortReviewText();
            }
            default:
                return "";
        }
    }

    public boolean hasLegacySubject() {
        return subject != null;
    }

    @Override
    public User getAuthor() {
        return user;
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

    /**
     * Needs subject.picture to be non-null whenever a subject exists.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        if (hasLegacySubject()) {
            return subject.picture.large;
        } else {
            return null;
        }
    }

    /**
     * Cuts the raw content at 80 characters, markup included, and only then converts the HTML to
     * plain text. Content of 80 characters or fewer comes back unconverted, and null or empty
     * content comes back as it is.
     */
    private String getShortReviewText() {
        if (!TextUtils.isEmpty(content) && content.length() > 8 * 10) {
            return Html.fromHtml(content.substring(0, 8 * 10)).toString();
        } else {
            return content;
        }
    }

    /**
     * Same as the 80-character version, but with a limit the caller chooses. A limit of 0 on
     * non-empty content gives an empty string.
     */
    private String getShortReviewText(int maxLength) {
        if (!TextUtils.isEmpty(content) && content.length() > maxLength) {
            return Html.fromHtml(content.substring(0, maxLength)).toString();
        } else {
            return content;
        }
    }

    /**
     * Formats once with an empty excerpt to measure the fixed part. Example: a 100-character frame
     * leaves 40 characters for the excerpt; a 150-character frame clamps maxLength to 0, so the
     * excerpt is empty and the result still exceeds 140. The cut counts raw characters, so
     * stripped markup can make the excerpt shorter still.
     */
    private String shortShareContent(Context context, String type) {
        String fakeContent = context.getString(R.string.share_review_title,
                subject.title, type, title, "", getShareUrl());
        int maxLength = 140 - fakeContent.length();
        maxLength = Math.max(0, maxLength);
        return context.getString(R.string.share_review_title, subject.title, type, title,
                getShortReviewText(maxLength), getShareUrl());
    }

    /**
     * Whether the review can be reported depends only on the author, which is the user field.
     */
    @Override
    public boolean canReport() {
        return ReportUriUtils.canReportUser(getAuthor());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Review{" +
                super.toString() +
                "rating=" + rating +
                ", createTime='" + createTime + '\'' +
                ", user=" + user +
                ", subject=" + subject +
                ", usefulCount=" + usefulCount +
                ", uselessCount=" + uselessCount +
                ", liked=" + liked +
                ", likersCount=" + likersCount +
                ", shareCount=" + shareCount +
                ", voteStatus=" + voteStatus +
                ", content='" + content + '\'' +
                ", rtype='" + rtype + '\'' +
                ", typeName=" + typeName +
                ", spoiler=" + spoiler +
                ", commentsCount=" + commentsCount +
                '}';
    }

    /**
     * Required by Parcelable. Delegates to the protected parcel constructor.
     */
    public static final Parcelable.Creator<TopicReview> CREATOR = new Parcelable.Creator<TopicReview>() {
        @Override
        public final TopicReview createFromParcel(Parcel source) {
            return new TopicReview(source);
        }

        @Override
        public final TopicReview[] newArray(int size) {
            return new TopicReview[size];
        }
    };
}
