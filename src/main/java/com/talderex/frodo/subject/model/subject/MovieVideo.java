/*
 * Models a short video with an author and an attached subject, filled from JSON through the
 * SerializedName mappings and carried between Android components as a Parcelable. Its sharing
 * hooks build titles from the subject title plus either the video title or a type-based string
 * resource. URI, URL, image and description come straight from fields. The parcel constructor and
 * writeToParcel share one field order, with author and subject written as nested parcelables.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.google.gson.annotations.SerializedName;

public class MovieVideo extends BaseShareObject {

    /**
     * Type code that getShareTitle, comparing against the literal A, maps to the video-comments
     * string when title is empty.
     */
    public static final String TYPE_COMMENTS = "A";

    public static final Creator<MovieVideo> CREATOR = new Creator<MovieVideo>() {
        @Override
        public MovieVideo createFromParcel(Parcel source) {
            return new MovieVideo(source);
        }

        @Override
        public MovieVideo[] newArray(int size) {
            return new MovieVideo[size];
        }
    };

    public String id;    // 视频ID
    public User author;
    public String uri;
    public String title;
    public String desc;
    public String runtime;
    public String type;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("n_comments")
    public int commentsCount;
    /**
     * May be null; getShareTitle checks it before reading subject.title.
     */
    public LegacySubject subject;

    // 分享信息，包括圈、转发、收藏、点赞等
    @SerializedName("reshares_count")
    public int resharesCount;
    @SerializedName("reactions_count")
    public int reactionsCount;
    @SerializedName("reaction_type")
    public int reactionType;
    @SerializedName("is_collected")
    public boolean isCollected;
    @SerializedName("collections_count")
    public int collectionsCount;
    @SerializedName("file_size")
    public int fileSize;

    /**
     * Leaves all fields at defaults, with author and subject null, for callers or the JSON layer
     * to fill.
     */
    public MovieVideo() {

    }

    /**
     * Mirrors writeToParcel step by step. Nested author and subject are read with their own class
     * loaders so their CREATORs can be found, and either comes back null if null was written.
     */
    protected MovieVideo(Parcel in) {
        this.id = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.uri = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.runtime = in.readString();
        this.type = in.readString();
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
        this.sharingUrl = in.readString();
        this.createTime = in.readString();
        this.commentsCount = in.readInt();
        this.subject = in.readParcelable(LegacySubject.class.getClassLoader());
        this.resharesCount = in.readInt();
        this.reactionsCount = in.readInt();
        this.reactionType = in.readInt();
        // isCollected is stored as an int; only 1 reads back as true.
        this.isCollected = in.readInt() == 1;
        this.collectionsCount = in.readInt();
        this.fileSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fileSize is written last here and read last in the constructor; new fields must be appended
     * on both sides at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.runtime);
        dest.writeString(this.type);
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.sharingUrl);
        dest.writeString(this.createTime);
        dest.writeInt(this.commentsCount);
        dest.writeParcelable(this.subject, flags);
        dest.writeInt(this.resharesCount);
        dest.writeInt(this.reactionsCount);
        dest.writeInt(this.reactionType);
        dest.writeInt(this.isCollected ? 1 : 0);
        dest.writeInt(this.collectionsCount);
        dest.writeInt(this.fileSize);
    }

    @Override
    public String toString() {
        return "MovieVideo{" +
                "id='" + id + '\'' +
                ", author=" + author +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", runtime='" + runtime + '\'' +
                ", type='" + type + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", sharingUrl='" + sharingUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", commentsCount=" + commentsCount +
                ", subject='" + subject + '\'' +
                '}';
    }

    /**
     * Unlike the trailer model, the URI is taken as given from the uri field rather than built
     * from id.
     */
    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * Example: a subject titled Alien, an empty title and type A give 《Alien》, a space, then the
     * video-comments string. A null subject or empty subject title drops the prefix, and any non-A
     * type with an empty title gets the fallback string.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        StringBuilder sb = new StringBuilder();
        if (subject != null && !TextUtils.isEmpty(subject.title)) {
            sb.append("《").append(subject.title).append("》 ");
        }
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.equals(type, "A")) {
                sb.append(Res.getStringById(R.string.movie_vendor_video_comments));
            } else {
                sb.append(Res.getStringById(R.string.movie_vendor_header_webisoda));
            }
        } else {
            sb.append(title);
        }
        return sb.toString();
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return desc;
    }

    @Override
    public String getShareType() {
        return "short_video";
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return coverUrl;
    }

    /**
     * Reuses the share title with a null platform, so the platform parameter plays no part in link
     * cards.
     */
    @Override
    public String getLinkCardTitle(Context context) {
        return getShareTitle(context, null);
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return desc;
    }

    /**
     * Playability depends only on coverUrl being non-empty.
     */
    @Override
    public boolean shouldPlayable() {
        return !TextUtils.isEmpty(coverUrl);
    }

    /**
     * Returns true where the trailer model returns false.
     */
    @Override
    public boolean shouldAudit() {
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
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean canReport() {
        return true;
    }
}
