/*
 * Models a note that Gson fills from JSON by field name or @SerializedName and that moves between
 * screens as a Parcelable. It also supplies share titles, descriptions and images for each share
 * platform, a link-card text, and the id, type, uri and topic name used to report a note as
 * irrelevant to its topic. writeToParcel and the Parcel constructor must handle fields in the same
 * order and with the same width, each starting with the base class fields. equals and hashCode
 * depend only on id, title and createdAt.
 */
package com.talderex.frodo.fangorns.note.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Copyright;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.ILinkOpenAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.Video;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Note extends BaseFeedableItem implements IIrrelevantReportAble, ILinkOpenAble {
    @SerializedName(value = "create_time")
    @Expose
    public String createdAt;

    @SerializedName(value = "update_time")
    @Expose
    public String updateTime;

    @Expose
    public String content;

    @Expose
    public User author;

    @Expose
    public List<SizedPhoto> photos;

    public List<Video> videos;

    public String domain;

    @SerializedName(value = "comments_count")
    public int commentsCount;

    @SerializedName(value = "likers_count")
    public int likersCount;

    public boolean liked;

    @SerializedName(value = "allow_comment")
    public boolean allowComment;

    public SimpleTopic topic;

    @SerializedName(value = "is_original")
    public boolean isOriginal;

    public Copyright copyright;

    @SerializedName(value = "allow_donate")
    public boolean allowDonate;

    @SerializedName(value = "donate_count")
    public int donateCount; // 打赏数

    @SerializedName(value = "is_donated")
    public boolean isDonated;   // 该用户是否进行了打赏

    @SerializedName(value = "is_recommended")
    public boolean isRecommended;

    @SerializedName(value = "is_in_user_hot_module")
    public boolean isInHotModule;

    @SerializedName(value = "is_collected")
    public boolean isCollected;

    public List<Tag> tags;

    @SerializedName(value = "censor_info")
    public NoteCensorInfo censorInfo;

    /**
     * Filled from donate_user_count; the field name stays as spelled.
     */
    @SerializedName(value = "donate_user_count")
    public int donateUserCont;

    @SerializedName(value = "donate_money")
    public float donateMoney;

    @SerializedName(value = "donate_notice")
    public String donateNotice;

    @SerializedName(value = "read_count")
    public int readCount;

    @SerializedName(value = "reshares_count")
    public int resharesCount;

    @SerializedName(value = "reactions_count")
    public int reactionsCount;

    @SerializedName(value = "collections_count")
    public int collectionsCount;

    @SerializedName(value = "reaction_type")
    public int reactionType;

    @SerializedName(value = "has_related_contents")
    public boolean hasRelatedContent;

    public Note() {
    }

    /**
     * True only when domain is exactly "X"; a null domain counts as not private.
     */
    public boolean isPrivate() {
        return TextUtils.equals(domain, "X");
    }

    /**
     * Android rebuilds a parcelled Note from this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel parcel) {
            return new Note(parcel);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, matching super(in) in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(createdAt);
        dest.writeString(updateTime);
        dest.writeString(content);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(topic, flags);
        // A null list is written as a negative count; the reader starts from a new ArrayList, so a
        // null list comes back empty rather than null.
        dest.writeTypedList(photos);
        dest.writeTypedList(videos);
        // liked and allowComment are written as ints while the other booleans use bytes; the
        // reader must use the same width for each one or every later field shifts.
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeString(domain);
        dest.writeInt(likersCount);
        dest.writeInt(commentsCount);
        dest.writeInt(allowComment ? 1 : 0);
        dest.writeByte(isOriginal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(copyright, flags);
        dest.writeByte(allowDonate ? (byte) 1 : (byte) 0);
        dest.writeInt(donateCount);
        dest.writeByte(isDonated ? (byte) 1 : (byte) 0);
        dest.writeByte(isRecommended ? (byte) 1 : (byte) 0);
        dest.writeByte(isInHotModule ? (byte) 1 : (byte) 0);
        dest.writeByte(isCollected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(tags);
        dest.writeParcelable(censorInfo, flags);
        dest.writeInt(donateUserCont);
        dest.writeFloat(donateMoney);
        dest.writeString(donateNotice);
        dest.writeInt(readCount);
        dest.writeInt(resharesCount);
        dest.writeInt(reactionsCount);
        dest.writeInt(collectionsCount);
        dest.writeInt(reactionType);
        dest.writeByte(hasRelatedContent ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both methods.
     */
    protected Note(Parcel in) {
        super(in);
        this.createdAt = in.readString();
        this.updateTime = in.readString();
        this.content = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.topic = in.readParcelable(SimpleTopic.class.getClassLoader());
        this.photos = new ArrayList<>();
        in.readTypedList(this.photos, SizedPhoto.CREATOR);
        this.videos = new ArrayList<>();
        in.readTypedList(this.videos, Video.CREATOR);
        this.liked = in.readInt() == 1;
        this.domain = in.readString();

        this.likersCount = in.readInt();
        this.commentsCount = in.readInt();
        this.allowComment = in.readInt() == 1;
        this.isOriginal = in.readByte() == 1;
        this.copyright = in.readParcelable(Copyright.class.getClassLoader());
        this.allowDonate = in.readByte() == 1;
        this.donateCount = in.readInt();
        this.isDonated = in.readByte() == 1;
        this.isRecommended = in.readByte() == 1;
        this.isInHotModule = in.readByte() == 1;
        this.isCollected = in.readByte() == 1;
        this.tags = new ArrayList<>();
        in.readTypedList(tags, Tag.CREATOR);
        this.censorInfo = in.readParcelable(NoteCensorInfo.class.getClassLoader());

        this.donateUserCont = in.readInt();
        this.donateMoney = in.readFloat();
        this.donateNotice = in.readString();
        this.readCount = in.readInt();
        this.resharesCount = in.readInt();
        this.reactionsCount = in.readInt();
        this.collectionsCount = in.readInt();
        this.reactionType = in.readInt();
        this.hasRelatedContent = in.readByte() == 1;
    }

    @Override
    public String toString() {
        // The text starts with "Post" and shows only id and title.
        return "Post{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so an instance of a subclass is never equal to a Note.
        if (o == null || Note.class != o.getClass()) {
            return false;
        }
        Note note = (Note) o;
        // id is compared in a null-tolerant way; title and createdAt use equals on this object's
        // values.
        if (!TextUtils.equals(this.id, note.id)) {
            return false;
        }
        if (!this.title.equals(note.title)) {
            return false;
        }
        return this.createdAt.equals(note.createdAt);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields used by equals, so equal notes get equal hashes.
        int result = this.id.hashCode();
        result = 31 * result + this.title.hashCode();
        result = 31 * result + this.createdAt.hashCode();
        return result;
    }


    /**
     * The maximum number of characters taken from the abstract or the content for share text and
     * the link card.
     */
    private static final int SHARE_MAX_ABSTRACT_LEN = 50;

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // Some platforms append up to 50 abstract characters to the title; e.g. title "Trip" with
        // an 80-character abstract becomes "Trip " plus its first 50 characters.
        String abstractTitle = this.title;
        switch (platform) {
            case DOUBAN:
                if (!TextUtils.isEmpty(this.abstractString)) {
                    int abstractLen = Math.min(this.abstractString.length(), SHARE_MAX_ABSTRACT_LEN);
                    abstractTitle += " " + this.abstractString.substring(0, abstractLen);
                }
                return context.getString(R.string.share_note_douban_title, abstractTitle);
            case WEIBO:
                if (!TextUtils.isEmpty(this.abstractString)) {
                    int abstractLen = Math.min(this.abstractString.length(), SHARE_MAX_ABSTRACT_LEN);
                    abstractTitle += " " + this.abstractString.substring(0, abstractLen);
                }
                return context.getString(R.string.share_note_weibo_title, this.title);
            case WX_TIME_LINE:
            case WX_FRIENDS:
                return context.getString(R.string.share_note_wx_title, this.title);
            case MOBILE_QQ:
            case Q_ZONE:
                return context.getString(R.string.share_note_qq_title, this.title);
            case CHAT:
                return this.title;
            case NORMAL:
                if (!TextUtils.isEmpty(this.abstractString)) {
                    int abstractLen = Math.min(this.abstractString.length(), SHARE_MAX_ABSTRACT_LEN);
                    abstractTitle += " " + this.abstractString.substring(0, abstractLen);
                }
                // The NORMAL format gets the combined title plus an empty second argument.
                return context.getString(R.string.share_note_normal_title,abstractTitle,"");
        }
        // A platform with no case above gets an empty title.
        return "";
    }

    @Override
    public String getLinkCardDesc(Context context) {
        if (!TextUtils.isEmpty(this.content)) {
            // The link card shows at most the first 50 characters of the content, and null when
            // there is no content.
            return this.content.substring(0, Math.min(SHARE_MAX_ABSTRACT_LEN, this.content.length()));
        }
        return null;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // The same 50-character abstract is returned for every platform.
        if (!TextUtils.isEmpty(this.abstractString)) {
            return this.abstractString.substring(0, Math.min(SHARE_MAX_ABSTRACT_LEN, this.abstractString.length()));
        }
        return null;
    }

    /**
     * A note counts as being in a topic only when that topic has a non-empty name; this also
     * controls canIrrelevantReport.
     */
    public boolean isRelevantGalleryTopic() {
        return topic != null && !TextUtils.isEmpty(topic.name);
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Uses the first photo's large image; with no photos, a null first photo or no large size,
        // it falls back to the base class image.
        if (photos != null && photos.size() > 0 && photos.get(0) != null) {
            SizedImage images = photos.get(0).images;
            if (images != null && images.large != null) {
                return images.large.url;
            }
        }
        return super.getShareImage(platform);
    }

    /**
     * Holds only the censor info URL, written to and read from the parcel as a single string.
     */
    public static class NoteCensorInfo implements Parcelable {
        public static final Creator<NoteCensorInfo> CREATOR =
                new Creator<NoteCensorInfo>() {
                    @Override
                    public NoteCensorInfo createFromParcel(Parcel source) {
                        return new NoteCensorInfo(source);
                    }

                    @Override
                    public NoteCensorInfo[] newArray(int size) {
                        return new NoteCensorInfo[size];
                    }
                };

        @SerializedName(value = "info_url")
        public String infoUrl;

        protected NoteCensorInfo(Parcel in) {
            infoUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(infoUrl);
        }
    }

    @Override
    public User getAuthor() {
        return author;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public boolean canReport() {
        // Whether a note can be reported depends only on its author, as decided by ReportUriUtils.
        return ReportUriUtils.canReportUser(getAuthor());
    }

    /**
     * The share sheet offers to open the note's web page when it has one.
     */
    @Override
    public boolean linkCanOpenable() {
        return !TextUtils.isEmpty(alt);
    }

    @Override
    public String getLinkUrl() {
        return alt;
    }

    @Override
    public boolean shareToChat() {
        // Chat sharing is always offered; the CHAT case of getShareTitle uses the bare title.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean canIrrelevantReport() {
        // Only notes inside a named topic can be reported as irrelevant to it.
        return isRelevantGalleryTopic();
    }

    @Override
    public String getIrrelevantType() {
        // type, id and uri are fields inherited from the base feed item.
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
        // Gives an empty name rather than null when the note has no topic.
        return topic != null ? topic.name : "";
    }
}
