/*
 * Models a celebrity profile as a feedable item: biography fields, avatar and album, counts of
 * fans, nominations, awards and works, popular and recent movies, roles, colors, a linked user and
 * a related tag. It reports itself as neither reportable nor list-addable. It exposes the
 * inherited uri, id, type, alt and sharingUrl for sharing and chooses share text and images per
 * platform. Parceling writes the base state first, then the celebrity fields in a fixed sequence
 * that the Parcel constructor replays.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.model.subject.Movie;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Celebrity extends BaseFeedableItem implements Parcelable {

    public String name;
    public Image avatar;
    public String info;
    public String intro;

    @SerializedName("latin_name")
    public String latinName;

    @SerializedName("has_fanned")
    public boolean hasFanned;

    @SerializedName("fans_count")
    public int fansCount;

    @SerializedName("nominations_count")
    public int nominationsCount;

    @SerializedName("awards_count")
    public int awardsCount;

    @SerializedName("works_count")
    public int workCount;

    @SerializedName("body_bg_color")
    public String bodyBgColor;

    /**
     * Filled in place by the Parcel constructor, so it must be non-null. The initializer runs
     * after super(in) returns and before the constructor body reads into it.
     */
    @SerializedName("known_for")
    public ArrayList<Movie> worksByVote = new ArrayList<>();

    @SerializedName("latest_works")
    public ArrayList<Movie> latestWorks = new ArrayList<>();

    @SerializedName("header_bg_color")
    public String headerBgColor;

    /**
     * Filled in place the same way as the movie lists, through readStringList; getRolesStr joins
     * these entries.
     */
    @SerializedName("roles")
    public ArrayList<String> roles = new ArrayList<>();

    public ArrayList<Award> awards = new ArrayList<>();
    public String character;
    public PhotoList album;
    public User user;
    /**
     * Has no SerializedName. Parceling stores it as one byte and restores it as true only when
     * that byte equals 1.
     */
    public boolean isDirector = false;
    @SerializedName("related_tag")
    public Tag relatedTag;


    /**
     * True exactly when a linked User object is present; no other field is consulted.
     */
    public boolean hasDoubanId() {
        return user != null;
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }

    @Override
    public boolean canReport() {
        return false;
    }

    @Override
    public String getReportUri() {
        return null;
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
        return type;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform sharePlatform) {
        switch (sharePlatform) {
            case DOUBAN:
            case WEIBO:
                return title;
            case WX_TIME_LINE:
            case WX_FRIENDS:
                return context.getString(R.string.share_title, name);
            case Q_ZONE:
            case MOBILE_QQ:
            case CHAT:
                return name;
            default:
                return context.getString(R.string.share_normal_title, name, "");
        }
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
    public String getShareDescription(Context context, IShareable.SharePlatform sharePlatform) {
        return intro;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform sharePlatform) {
        if (avatar != null && !TextUtils.isEmpty(avatar.large)) {
            return avatar.large;
        }
        if (album != null && album.photos != null
                && album.photos.size() > 0) {
            Photo photo = album.photos.get(0);
            if (photo.image != null && photo.image.large != null) {
                return photo.image.large.url;
            }
        }
        return coverUrl;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return intro;
    }

    /**
     * Returns an empty string for a null or empty list, otherwise the entries joined with
     * space-slash-space, so roles [a, b] give "a / b".
     */
    public String getRolesStr() {
        if (roles == null || roles.isEmpty()) {
            return "";
        }
        return TextUtils.join(" / ", roles);
    }


    /**
     * super(in) reads the base fields first. After it returns, the field initializers run, so the
     * three lists are non-null when readTypedList and readStringList fill them. The remaining
     * reads follow writeToParcel exactly, and a change on one side must be copied to the other.
     */
    protected Celebrity(Parcel in) {
        super(in);
        this.name = in.readString();
        this.avatar = in.readParcelable(Image.class.getClassLoader());
        this.relatedTag = in.readParcelable(Tag.class.getClassLoader());
        this.info = in.readString();
        this.intro = in.readString();
        this.album = in.readParcelable(PhotoList.class.getClassLoader());
        this.headerBgColor = in.readString();
        this.bodyBgColor = in.readString();
        this.latinName = in.readString();
        this.hasFanned = in.readByte() != 0;
        this.fansCount = in.readInt();
        in.readTypedList(worksByVote, Movie.CREATOR);
        in.readTypedList(latestWorks, Movie.CREATOR);
        this.workCount = in.readInt();
        this.nominationsCount = in.readInt();
        this.awardsCount = in.readInt();
        in.readStringList(roles);
        this.character = in.readString();
        this.isDirector = in.readByte() == 1;
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.avatar, flags);
        dest.writeParcelable(this.relatedTag, flags);
        dest.writeString(this.info);
        dest.writeString(this.intro);
        dest.writeParcelable(this.album, flags);
        dest.writeString(this.headerBgColor);
        dest.writeString(this.bodyBgColor);
        dest.writeString(this.latinName);
        dest.writeByte(this.hasFanned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansCount);
        dest.writeTypedList(worksByVote);
        dest.writeTypedList(latestWorks);
        dest.writeInt(this.workCount);
        dest.writeInt(this.nominationsCount);
        dest.writeInt(this.awardsCount);
        dest.writeStringList(roles);
        dest.writeString(this.character);
        dest.writeByte(this.isDirector ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Celebrity> CREATOR = new Parcelable.Creator<Celebrity>() {
        @Override
        public Celebrity createFromParcel(Parcel source) {
            return new Celebrity(source);
        }

        @Override
        public Celebrity[] newArray(int size) {
            return new Celebrity[size];
        }
    };
}
