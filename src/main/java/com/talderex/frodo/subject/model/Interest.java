/*
 * Holds a user's mark on a subject: status, comment, rating, tags, votes and related metadata.
 * Gson reads it from JSON, Android Parcels carry it between components, and it supplies the texts,
 * links and flags the sharing layer asks for through BaseShareObject and IShareable. Several share
 * methods compare the author with the signed-in account from FrodoAccountManager and pick
 * different output when they are the same person. The status string drives both the label text and
 * the numeric action code, and equality and hashing rest on id alone.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Interest extends BaseShareObject implements Parcelable {
    /**
     * These are the status values compared in getMarkStatusString and getMarkAction. clear() sets
     * MARK_STATUS_UNMARK.
     */
    public static final String MARK_STATUS_MARK = "mark";
    public static final String MARK_STATUS_DOING = "doing";
    public static final String MARK_STATUS_DONE = "done";
    public static final String MARK_STATUS_ATTEND = "attend";
    public static final String MARK_STATUS_UNMARK = "unmark";

    public String id;
    public String status;
    public String comment;
    public String uri;
    public LegacySubject subject;
    @SerializedName("create_time")
    public String createTime;
    public Rating rating;
    public ArrayList<String> tags = new ArrayList<>();
    public User user;
    /**
     * expend is neither written to nor read from the Parcel, so a rebuilt copy starts with false.
     */
    public boolean expend = false;
    @SerializedName("vote_count")
    public int voteCount;
    @SerializedName("is_voted")
    public boolean isVoted;
    public List<GamePlatform> platforms = new ArrayList<>();
    @SerializedName("sharing_url")
    public String sharingUrl;
    /**
     * The names are crossed: the JSON key done_index fills index, while the key index fills
     * indexAll.
     */
    @SerializedName("done_index")
    public int index;
    @SerializedName("index")
    public int indexAll;
    @SerializedName("popular_tags")
    public ArrayList<String> popularTags = new ArrayList<>();
    @SerializedName("attend_time")
    public String attendTime;
    @SerializedName("sharing_text")
    public String sharingText;
    @SerializedName("card_subtitle")
    public String cardSubtitle;
    @SerializedName("is_private")
    public boolean isPrivate = false;
    public List<Achievement> achievements;
    @SerializedName("is_latest")
    public boolean isLateset;
    @SerializedName("is_edit")
    public boolean isEdit;
    @SerializedName("quick_mark")
    public boolean quickMark;

    public Interest() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each boolean follows its
     * writer's format: isVoted travels as an int and the later flags as single bytes, and each
     * comes back true only when the stored value is 1.
     */
    private Interest(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.comment = in.readString();
        this.uri = in.readString();
        this.subject = in.readParcelable(LegacySubject.class.getClassLoader());
        this.createTime = in.readString();
        this.rating = in.readParcelable(Rating.class.getClassLoader());
        // tags, platforms and popularTags already hold empty lists, because field initializers run
        // before this constructor body. The reads therefore fill those lists instead of creating
        // new ones.
        in.readStringList(this.tags);
        this.user = in.readParcelable(User.class.getClassLoader());
        this.voteCount = in.readInt();
        this.isVoted = (in.readInt() == 1);
        in.readTypedList(this.platforms, GamePlatform.CREATOR);
        this.sharingUrl = in.readString();
        this.index = in.readInt();
        this.indexAll = in.readInt();
        in.readStringList(this.popularTags);
        this.attendTime = in.readString();
        this.sharingText = in.readString();
        this.cardSubtitle = in.readString();
        this.isPrivate = in.readByte() == 1;
        // achievements has no initializer, so a list is created here before readList fills it. The
        // field therefore refers to a list object after unparceling.
        this.achievements = new ArrayList<>();
        in.readList(achievements, Achievement.class.getClassLoader());
        this.isLateset = in.readByte() == 1;
        this.isEdit = in.readByte() == 1;
        this.quickMark = in.readByte() == 1;
    }

    public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.comment);
        dest.writeString(this.uri);
        dest.writeParcelable(this.subject, flags);
        dest.writeString(createTime);
        dest.writeParcelable(this.rating, flags);
        dest.writeStringList(tags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.voteCount);
        dest.writeInt(this.isVoted ? 1 : 0);
        dest.writeTypedList(this.platforms);
        dest.writeString(this.sharingUrl);
        dest.writeInt(this.index);
        dest.writeInt(this.indexAll);
        dest.writeStringList(this.popularTags);
        dest.writeString(this.attendTime);
        dest.writeString(this.sharingText);
        dest.writeString(this.cardSubtitle);
        dest.writeByte((byte) (this.isPrivate ? 1 : 0));
        dest.writeList(this.achievements);
        dest.writeByte((byte) (this.isLateset ? 1 : 0));
        dest.writeByte((byte) (this.isEdit ? 1 : 0));
        dest.writeByte((byte) (this.quickMark ? 1 : 0));
    }

    @Override
    public String toString() {
        return "Interest{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", comment='" + comment + '\'' +
                ", createTime='" + createTime + '\'' +
                ", rating=" + rating +
                ", tags=" + tags +
                ", user=" + user +
                ", voteCount=" + voteCount +
                ", isVoted=" + isVoted +
                ", platforms=" + platforms +
                ", sharingUrl='" + sharingUrl + '\'' +
                ", index=" + index +
                ", popularTags=" + popularTags +
                ", attendTime=" + attendTime +
                ", subject=" + subject +
                ", isPrivate=" + isPrivate +
                '}';
    }

    /**
     * Resets only the user-entered parts of the mark and sets status to unmark. id, subject, user
     * and the counters keep their values, so equals still matches this object to other copies.
     */
    public void clear() {
        this.rating = null;
        this.tags.clear();
        this.comment = "";
        this.status = MARK_STATUS_UNMARK;
    }

    @Override
    public boolean canReport() {
        return ReportUriUtils.canReportUser(this.user);
    }

    @Override
    public String getReportUri() {
        return uri;
    }

    @Override
    public String getShareType() {
        return "interest";
    }

    @Override
    public String getShareId() {
        return null;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        if (user != null) {
            switch (platform) {
                case NORMAL:
                    return context.getString(com.talderex.frodo.baseproject.R.string.share_interest_title, user.name, subject.title);
                case DOUBAN:
                case Q_ZONE:
                case MOBILE_QQ:
                case CHAT:
                case WX_FRIENDS:
                    return context.getString(com.talderex.frodo.baseproject.R.string.share_interest_title, user.name, subject.title);
                case WEIBO:
                    // Compares the author's id with the signed-in account's id. When they match,
                    // the title reads as the viewer's own mark, using the status label and the
                    // subject-type title. Otherwise it uses the author's name and the review name
                    // for the subject type. Both versions end with getRatingStr.
                    if (FrodoAccountManager.getInstance().getUser() != null &&
                            TextUtils.equals(user.id, FrodoAccountManager.getInstance().getUser().id)) {
                        return context.getString(R.string.share_weibo_interest_mine_title,
                                getMarkStatusString(), SubjectUtils.getSubjectTitle(subject.subType),
                                subject.title, getRatingStr(context));
                    } else {
                        return context.getString(R.string.share_weibo_interest_other_title,
                                user.name, subject.title, ReviewUtils.getReviewName(subject.subType),
                                getRatingStr(context));
                    }
                case WX_TIME_LINE:
                    return comment;
            }
        }
        return "";
    }

    /**
     * Returns the rating_none string when the subject is missing or blacklisted, or the rating is
     * missing or not positive. Otherwise starCount is cast to int, which drops any fraction, so
     * 3.5 stars gives the text for 3.
     */
    public String getRatingStr(Context context) {
        if (subject == null || subject.inBlackList || rating == null || rating.value <= 0) {
            return context.getString(com.talderex.frodo.baseproject.R.string.rating_none);
        } else {
            return SubjectUtils.getStarsText((int) rating.starCount);
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return comment;
    }

    @Override
    public String getShareUrl() {
        if (FrodoAccountManager.getInstance().getUser() != null && user != null &&
                TextUtils.equals(user.id, FrodoAccountManager.getInstance().getUser().id)) {
            return "http://m.social-site.example/people/" + FrodoAccountManager.getInstance().getUserId() + "/subject_profile";
        }
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Returns the large size of the subject's picture, or null when the subject has no
        // picture.
        if (subject.picture != null) {
            return subject.picture.large;
        }
        return null;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return context.getString(com.talderex.frodo.baseproject.R.string.share_interest_weibo_title, user.name, subject.title);
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return comment;
    }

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
        return context.getString(com.talderex.frodo.baseproject.R.string.share_build_poster);
    }

    private String getWeiboShareContent() {
        // Comments longer than 80 characters are shortened: the first 77 characters pass through
        // Html.fromHtml to plain text, and "..." is appended. A 100-character comment with no
        // markup becomes 77 + 3 = 80 characters. Null, empty and shorter comments are returned as
        // they are.
        if (!TextUtils.isEmpty(comment) && comment.length() > 80) {
            return Html.fromHtml(comment.substring(0, 77)).toString() + "...";
        }
        return comment;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    public String getMarkStatusString() {
        // Picks the label resource for the subject by status: mark uses the wish label, done and
        // attend share the rating label, and doing uses the doing label. Any other status,
        // including unmark and null, yields "".
        if (TextUtils.equals(status, MARK_STATUS_MARK)) {
            return Res.getStringById(Utils.getWishLabelResId(subject));
        } else if (TextUtils.equals(status, MARK_STATUS_DONE)
                || TextUtils.equals(status, MARK_STATUS_ATTEND)) {
            return Res.getStringById(Utils.getRatingLabelResId(subject));
        } else if (TextUtils.equals(status, MARK_STATUS_DOING)) {
            return Res.getStringById(Utils.getDoingLabelResId(subject));
        }
        return "";
    }

    public int getMarkAction() {
        // Maps status to an action code: mark 0, doing 1, done 2, attend 3. An unknown or null
        // status also returns 0, so the code alone cannot tell it apart from mark.
        if (TextUtils.equals(status, MARK_STATUS_MARK)) {
            return 0;
        } else if (TextUtils.equals(status, MARK_STATUS_DONE)) {
            return 2;
        } else if (TextUtils.equals(status, MARK_STATUS_DOING)) {
            return 1;
        } else if (TextUtils.equals(status, MARK_STATUS_ATTEND)) {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean reshare() {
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
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Interest)) {
            return false;
        }
        return TextUtils.equals(id, ((Interest) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
