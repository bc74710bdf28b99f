/*
 * Models a trailer entry that the JSON layer fills through the SerializedName mappings and that
 * Android passes between components as a Parcelable. As a BaseShareObject it answers the sharing
 * hooks. The share and link-card titles come from one builder that prefixes the subject title and
 * falls back to a string resource chosen by type. Description, URL and image map directly to desc,
 * sharingUrl and coverUrl. The parcel constructor and writeToParcel must keep one field order, and
 * equality rests on id alone.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.google.gson.annotations.SerializedName;

public class MovieTrailer extends BaseShareObject {

    /**
     * Type code kept beside OTHER_TYPE; getShareTitle tests only the single codes A, B and C, so
     * any other type, this one included, reaches the final fallback string.
     */
    public static final String WEBISOD_TYPE = "L";
    public static final String OTHER_TYPE = "A,B,C";  //预告类型

    /**
     * Parcelable factory; createFromParcel delegates to the private parcel constructor, so the
     * read order lives in one place.
     */
    public static final Creator<MovieTrailer> CREATOR = new Creator<MovieTrailer>() {
        @Override
        public MovieTrailer createFromParcel(Parcel source) {
            return new MovieTrailer(source);
        }

        @Override
        public MovieTrailer[] newArray(int size) {
            return new MovieTrailer[size];
        }
    };

    public String id;
    public String uri;
    @SerializedName("video_url")
    public String videoUrl;
    public String title;
    @SerializedName("cover_url")
    public String coverUrl;
    public String runtime;
    public String type;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("n_comments")
    public int commentsNum;
    @SerializedName("term_num")
    public int termNum;
    @SerializedName("create_time")
    public String createTime;
    public String subjectTitle;
    public String desc;
    @SerializedName("file_size")
    public int fileSize;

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

    /**
     * Leaves every field at its default (null, 0 or false) for callers or the JSON layer to fill.
     */
    public MovieTrailer() {
        
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them, with strings and ints
     * interleaved; termNum comes before commentsNum on both sides, and any change must be made on
     * both sides or later fields receive shifted values.
     */
    private MovieTrailer(Parcel in){
        this.id = in.readString();
        this.uri = in.readString();
        this.videoUrl = in.readString();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.runtime = in.readString();
        this.type = in.readString();
        this.sharingUrl = in.readString();
        this.createTime = in.readString();
        this.termNum = in.readInt();
        this.commentsNum = in.readInt();
        this.desc = in.readString();
        this.fileSize = in.readInt();
        this.subjectTitle = in.readString();
        this.resharesCount = in.readInt();
        this.reactionsCount = in.readInt();
        this.reactionType = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, so any value other than 1
        // reads back as false.
        this.isCollected = in.readInt() == 1;
        this.collectionsCount = in.readInt();
    }

    @Override
    public String toString() {
        return "MovieTrailer{" +
                "id='" + id + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", title='" + title + '\'' +
                ", runtime='" + runtime + '\'' +
                ", type='" + type + '\'' +
                ", sharing_url=" + sharingUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uri);
        dest.writeString(this.videoUrl);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.runtime);
        dest.writeString(this.type);
        dest.writeString(this.sharingUrl);
        dest.writeString(this.createTime);
        dest.writeInt(this.termNum);
        dest.writeInt(this.commentsNum);
        dest.writeString(this.desc);
        dest.writeInt(this.fileSize);
        dest.writeString(subjectTitle);
        dest.writeInt(this.resharesCount);
        dest.writeInt(this.reactionsCount);
        dest.writeInt(this.reactionType);
        dest.writeInt(this.isCollected ? 1 : 0);
        dest.writeInt(this.collectionsCount);
    }

    /**
     * Two trailers are equal when their ids match per TextUtils.equals, so two null ids count as
     * equal; every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof MovieTrailer)) {
            return false;
        }
        MovieTrailer other = (MovieTrailer) o;
        return TextUtils.equals(this.id, other.id);
    }

    /**
     * Builds the in-app URI by appending id to a fixed trailer prefix; a null id is appended as
     * the text null.
     */
    @Override
    public String getShareUri() {
        return "douban://talderex.com/trailer/" + id;
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * Example: subjectTitle Alien, an empty title and type B give 《Alien》, a space, then the clips
     * string. A non-empty title replaces the type lookup entirely, and the 《》 prefix is skipped
     * when subjectTitle is empty.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(subjectTitle)) {
            sb.append("《").append(subjectTitle).append("》 ");
        }
        // Types other than A, B and C, including null, fall to the final string resource.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.equals(type, "A")) {
                sb.append(Res.getStringById(R.string.movie_vendor_trailer));
            } else if (TextUtils.equals(type, "B")) {
                sb.append(Res.getStringById(R.string.movie_vendor_clips));
            } else if (TextUtils.equals(type, "C")) {
                sb.append(Res.getStringById(R.string.movie_vendor_titbits));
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
        return "trailer";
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
     * Passes a null platform, so link cards get the same title as the generic share path.
     */
    @Override
    public String getLinkCardTitle(Context context) {
        return getShareTitle(context, null);
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return desc;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    /**
     * Counts as playable whenever a cover image URL is present, whatever videoUrl holds.
     */
    @Override
    public boolean shouldPlayable() {
        return !TextUtils.isEmpty(coverUrl);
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
