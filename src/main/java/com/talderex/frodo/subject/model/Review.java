/*
 * Models a review whose JSON keys are mapped through Gson SerializedName annotations, and which
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, after the base class's own part, so a field added to
 * one must be added to the other at the same position. On top of the data, the class answers the
 * sharing interface. getShareTitle picks a template per share platform from the subject, the
 * author and a shortened excerpt of content converted from HTML, and it calls shortShareContent
 * when the result is longer than 140 characters. Off-topic reporting is offered only when a named
 * gallery topic is attached.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Copyright;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.Video;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * id, type, uri, title, alt and sharingUrl are used below but declared in the superclass chain,
 * which also parcels its own fields before this class's fields.
 */
public class Review extends BaseFeedableItem implements IIrrelevantReportAble {

    @SerializedName(value = "create_time")
    public String createTime;
    public Rating rating;
    public User user;
    @SerializedName(value = "useful_count")
    public int usefulCount;
    @SerializedName(value = "useless_count")
    public int uselessCount;
    public boolean liked;
    @SerializedName(value = "is_collected")
    public boolean isCollected; // 是否收藏
    @SerializedName(value = "likers_count")
    public int likersCount; // 收藏人数=点超赞的人数
    @SerializedName(value = "timeline_share_count")
    public int shareCount;
    @SerializedName(value = "vote_status")
    public int voteStatus; // 1-点没用，2-点有用
    @Expose
    public String content;
    /**
     * The lists start out empty rather than null, so the Parcel constructor can fill them in place
     * with readTypedList.
     */
    @Expose
    public List<SizedPhoto> photos = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    @Expose
    public List<GamePlatform> platforms = new ArrayList<>();
    @Expose
    public String rtype;
    @Expose
    public boolean spoiler; // 是否有剧透 0-false， 1-true
    @SerializedName(value = "comments_count")
    public int commentsCount;
    @SerializedName(value = "is_original")
    public boolean isOriginal; // 作者是否勾选 0-false, 1-true
    public Copyright copyright; // 版权信息
    @SerializedName(value = "allow_donate")
    public boolean allowDonate; // 作者是否允许赠送癞蛤蟆
    @SerializedName(value = "donate_count")
    public int donateCount; // 赠送癞蛤蟆数量
    @SerializedName(value = "is_donated")
    public boolean isDonated;// 我是否赠送过
    @SerializedName(value = "is_recommended")
    public boolean isRecommended;// 长评是否被推荐
    @SerializedName(value = "is_in_user_hot_module")
    public boolean isInHotModule;// 长评是否被置顶
    @SerializedName(value = "censor_info")
    public ReviewCensorInfo censorInfo; // 长评打码详情
    @SerializedName(value = "donate_user_count")
    public int donateUserCont;
    @SerializedName(value = "donate_money")
    public float donateMoney;
    public GalleryTopic topic;
    @SerializedName(value = "type_name")
    public String typeName; // 影评、书评这种文案
    @SerializedName(value = "read_count")
    public int readCount; // 阅读数
    @SerializedName(value = "reshares_count")
    public int resharesCount; // 转发数
    @SerializedName(value = "reactions_count")
    public int reactionsCount; // 贴标签数
    @SerializedName(value = "reaction_type")
    public int reactionType; // 标签类型： 看过、想看......
    @SerializedName(value = "collections_count")
    public int collectionsCount; // 收藏数
    @SerializedName(value = "has_related_contents")
    public boolean hasRelatedContent;//是否有相关推荐
    public Subject subject;


    public Review() {

    }

    /**
     * Field initializers run right after super(in), so photos, videos and platforms already hold
     * empty lists when readTypedList fills them. The booleans are read from the same slot types
     * writeToParcel uses: liked and isCollected from ints, the rest from bytes.
     */
    protected Review(Parcel in) {
        super(in);
        createTime = in.readString();
        rating = in.readParcelable(Rating.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
        usefulCount = in.readInt();
        uselessCount = in.readInt();
        liked = in.readInt() == 1;
        isCollected = in.readInt() == 1;
        likersCount = in.readInt();
        shareCount = in.readInt();
        voteStatus = in.readInt();
        content = in.readString();
        in.readTypedList(photos, SizedPhoto.CREATOR);
        in.readTypedList(videos, Video.CREATOR);
        in.readTypedList(platforms, GamePlatform.CREATOR);
        rtype = in.readString();
        spoiler = in.readByte() != 0;
        commentsCount = in.readInt();
        isOriginal = in.readByte() == 1;
        copyright = in.readParcelable(Copyright.class.getClassLoader());
        allowDonate = in.readByte() == 1;
        donateCount = in.readInt();
        isDonated = in.readByte() == 1;
        isRecommended = in.readByte() == 1;
        isInHotModule = in.readByte() == 1;
        censorInfo = in.readParcelable(ReviewCensorInfo.class.getClassLoader());
        donateUserCont = in.readInt();
        donateMoney = in.readFloat();
        topic = in.readParcelable(GalleryTopic.class.getClassLoader());
        typeName = in.readString();
        readCount = in.readInt();
        resharesCount = in.readInt();
        reactionsCount = in.readInt();
        reactionType = in.readInt();
        collectionsCount = in.readInt();
        hasRelatedContent = in.readByte() == 1;
    }

    /**
     * Parcelable requires this; each Review is rebuilt through the Parcel constructor, which
     * restores the base-class fields first.
     */
    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    /**
     * voteStatus 2 means voted useful and 1 means voted useless. Any other value, such as 0, makes
     * both isVotedUseful and isVotedUseless return false.
     */
    public boolean isVotedUseful() {
        return voteStatus == 2;
    }

    public boolean isVotedUseless() {
        return voteStatus == 1;
    }

    /**
     * Only these three counters are clamped, so a usefulCount of -1 becomes 0. shareCount,
     * commentsCount and the other counters stay as received.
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
     * Reporting is allowed only when a gallery topic with a non-empty name is attached. The other
     * getters return the review's own type, id and uri.
     */
    @Override
    public boolean canIrrelevantReport() {
        return isRelevantGalleryTopic();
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

    /**
     * Returns an empty string when no topic is attached, which matches the guard in
     * isRelevantGalleryTopic.
     */
    @Override
    public String getIrrelevantName() {
        return topic != null ? topic.name : "";
    }

    public boolean isRelevantGalleryTopic() {
        return topic != null && !TextUtils.isEmpty(topic.name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.rating, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeInt(this.usefulCount);
        dest.writeInt(this.uselessCount);
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeInt(this.isCollected ? 1 : 0);
        dest.writeInt(this.likersCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.voteStatus);
        dest.writeString(this.content);
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.platforms);
        dest.writeString(this.rtype);
        dest.writeByte(this.spoiler ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentsCount);
        dest.writeByte(this.isOriginal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.copyright, flags);
        dest.writeByte(this.allowDonate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.donateCount);
        dest.writeByte(this.isDonated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecommended ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInHotModule ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.censorInfo, flags);
        dest.writeInt(this.donateUserCont);
        dest.writeFloat(this.donateMoney);
        dest.writeParcelable(this.topic, flags);
        dest.writeString(this.typeName);
        dest.writeInt(this.readCount);
        dest.writeInt(this.resharesCount);
        dest.writeInt(this.reactionsCount);
        dest.writeInt(this.reactionType);
        dest.writeInt(this.collectionsCount);
        dest.writeByte(this.hasRelatedContent ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries a single URL string and parcels only that string.
     */
    public static class ReviewCensorInfo implements Parcelable {
        @SerializedName(value = "info_url")
        public String infoUrl;

        protected ReviewCensorInfo(Parcel in) {
            infoUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.infoUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReviewCensorInfo> CREATOR = new Creator<ReviewCensorInfo>() {
            @Override
            public ReviewCensorInfo createFromParcel(Parcel in) {
                return new ReviewCensorInfo(in);
            }

            @Override
            public ReviewCensorInfo[] newArray(int size) {
                return new ReviewCensorInfo[size];
            }
        };
    }

    /**
     * Returns an empty string when no subject is attached, for any platform outside the listed
     * cases, and in the WEIBO case when there is no author.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        if (subject == null) {
            return "";
        }
        switch (platform) {
            case WEIBO: {
                if (user == null) {
                    return "";
                }
                String rating = getRatingStr(context);
                // Compares the author's id with the signed-in user's id; a match uses the "mine"
                // template. When ids differ or nobody is signed in, the template that also names
                // the author is used.
                if (FrodoAccountManager.getInstance().getUser() != null && TextUtils.equals(user.id, FrodoAccountManager.getInstance().getUser().id)) {
                    //我评论的条目
                    return context.getString(com.talderex.frodo.subject.R.string.share_weibo_review_mine_title, subject.title,
                            ReviewUtils.getReviewName(subject.subType), rating, title);
                }
                //他人评论的条目
                return context.getString(com.talderex.frodo.subject.R.string.share_weibo_review_other_title, user.name, subject.title,
                        ReviewUtils.getReviewName(subject.subType), rating, title);
            }
            // Chat shares use the review's own title unchanged, without subject or excerpt.
            case CHAT:
                return title;
            // Both WX cases combine the subject title with the review title and add no excerpt.
            case WX_FRIENDS:
            case WX_TIME_LINE:
                return context.getString(R.string.share_review_wx_title, subject.title, title);
            case NORMAL:
            case DOUBAN:
            case Q_ZONE:
            case MOBILE_QQ: {
                // The type label is chosen by the subject's class. A Game gets the guide label
                // only when rtype is exactly "guide", and a subject that matches none of the
                // classes gets the movie label.
                String type;
                if (subject instanceof Book) {
                    type = context.getString(R.string.title_review_book);
                } else if (subject instanceof  Music) {
                    type = context.getString(R.string.title_review_music);
                } else if (subject instanceof App) {
                    type = context.getString(R.string.title_review_app);
                } else if (subject instanceof Game) {
                    if("guide".equals(rtype)) {
                        type = context.getString(R.string.title_review_game_guide);
                    } else {
                        type = context.getString(R.string.title_review_game_review);
                    }
                } else {
                    type = context.getString(R.string.title_review_movie);
                }

                // The local title shadows the inherited field, so the review's title is passed as
                // this.title. The excerpt is taken from at most the first 80 characters of
                // content.
                String title = context.getString(com.talderex.frodo.subject.R.string.share_subject_review_title, subject.title, type,
                        this.title, getShortReviewText());
                // A 150-character result is rebuilt by shortShareContent, while a 140-character
                // result is kept as is.
                if (title.length() > 140) {
                    title = shortShareContent(context, type);
                }

                return title;
            }
            default:
                return "";
        }
    }

    /**
     * Star text is produced only when the subject is non-null, not blacklisted and a
     * LegacySubject, and the review's rating is non-null with a value above 0. Every other case
     * returns the rating_none string. The cast to int drops any fraction of starCount before
     * SubjectUtils turns it into text.
     */
    public String getRatingStr(Context context) {
        String rating = "";
        if (subject != null && !subject.inBlackList) {
            if (subject instanceof LegacySubject) {
                if (this.rating != null && this.rating.value > 0) {
                    rating = SubjectUtils.getStarsText((int) this.rating.starCount);
                } else {
                    rating = context.getString(R.string.rating_none);
                }
            } else {
                rating = context.getString(R.string.rating_none);
            }
        } else {
            rating = context.getString(R.string.rating_none);
        }
        return rating;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return getShortReviewText();
    }

    @Override
    public String getShareDescription(Context context,
                                      IShareable.SharePlatform platform) {
        switch (platform) {
            case CHAT:
            case WX_FRIENDS:
                return getShortReviewText();
            default:
                return "";
        }
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }

    /**
     * True only for a non-null LegacySubject; getShareImage relies on this before it casts.
     */
    public boolean hasLegacySubject() {
        return subject != null && subject instanceof LegacySubject;
    }

    @Override
    public User getAuthor() {
        return user;
    }

    /**
     * Only a LegacySubject supplies an image, its large picture URL; any other subject gives null.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        if (hasLegacySubject()) {
            return ((LegacySubject) subject).picture.large;
        }
        return null;
    }

    /**
     * The web URL comes from alt, the share URI from uri and the share URL from sharingUrl, all
     * inherited fields.
     */
    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    /**
     * Screenshot posters reuse the share URI and share type.
     */
    @Override
    public String getScreenShotUri() {
        return getShareUri();
    }

    @Override
    public String getScreenShotType() {
        return getShareType();
    }

    @Override
    public String getScreenShotTitle(Context context) {
        return context.getString(R.string.share_build_poster);
    }

    /**
     * Null, empty or content of at most 80 characters is returned unchanged. Longer content is cut
     * to its first 80 characters and then converted from HTML to plain text. For example, 200
     * characters of content become the plain-text form of the first 80.
     */
    private String getShortReviewText() {
        String reviewText = content;
        int maxLength = 80;
        if (!TextUtils.isEmpty(reviewText) && reviewText.length() > 80) {
            return Html.fromHtml(reviewText.substring(0, maxLength)).toString();
        }
        return reviewText;
    }

    /**
     * Works like the no-argument form but with a cap given by the caller. With a cap of 0,
     * non-empty content yields an empty string.
     */
    private String getShortReviewText(int maxLength) {
        String reviewText = content;
        if (!TextUtils.isEmpty(reviewText) && reviewText.length() > maxLength) {
            return Html.fromHtml(reviewText.substring(0, maxLength)).toString();
        }
        return reviewText;
    }

    /**
     * First formats the share_review_title template with an empty excerpt to measure the fixed
     * text, then gives the excerpt whatever is left of 140 characters. Example: if the fixed text
     * is 110 characters long, leaveLength is 30 and content is cut to 30 characters. If the fixed
     * text alone reaches 140, leaveLength is 0 and non-empty content turns into an empty excerpt.
     * This template also takes the share URL as its last argument.
     */
    private String shortShareContent(Context context, String type) {
        int leaveLength = Math.max(0, 140 -  context.getString(R.string.share_review_title, subject.title, type,
                title, "", getShareUrl()).length());
        String title = context.getString(R.string.share_review_title, subject.title, type,
                this.title, getShortReviewText(leaveLength), getShareUrl());

        return title;
    }

    /**
     * Passes the author, the user field, to ReportUriUtils, which decides whether a report is
     * possible.
     */
    @Override
    public boolean canReport() {
        return ReportUriUtils.canReportUser(getAuthor());
    }

    /**
     * Starts with the base class's own toString output, then the review's fields.
     */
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
                ", photos=" + photos +
                ", videos=" + videos +
                ", platforms=" + platforms +
                ", rtype='" + rtype + '\'' +
                ", typeName=" + typeName +
                ", spoiler=" + spoiler +
                ", commentsCount=" + commentsCount +
                ", isOriginal=" + isOriginal +
                ", copyright=" + copyright +
                ", allowDonate=" + allowDonate +
                ", donateCount=" + donateCount +
                ", isDonated=" + isDonated +
                ", isRecommended=" + isRecommended +
                ", isInHotModule=" + isInHotModule +
                ", censorInfo=" + censorInfo +
                ", donateUserCont=" + donateUserCont +
                ", donateMoney=" + donateMoney +
                ", topic=" + topic +
                '}';
    }
}
