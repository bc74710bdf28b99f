/*
 * Describes a hashtag: name, links, counts, image, guest list and creator. Gson reads it from
 * JSON, and it passes between components as a Parcelable. As a BaseShareObject it supplies share
 * titles, descriptions, images and URLs, picking string resources by share platform and formatting
 * them with the name, statusesCount and desc. isNeedShowHashtagHeader reports whether there is
 * anything besides the name to show in a header.
 */
package com.talderex.frodo.status.model.feed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.status.StatusGuest;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.status.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HashtagInfo extends BaseShareObject implements Parcelable {
    public String name;
    public String url;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("statuses_count")
    public int statusesCount;
    public String desc;
    @SerializedName("pic_url")
    public String picUrl;
    public String uri;
    @SerializedName("read_count")
    public int readCount;
    @SerializedName("participant_count")
    public int participantCount;
    /**
     * guests starts as an empty list, and the Parcel constructor replaces it with the list read
     * from the parcel.
     */
    public ArrayList<StatusGuest> guests = new ArrayList<>();
    public User creator;
    @SerializedName("guest_only")
    public boolean guestOnly;

    /**
     * Prints only the number, boolean and string fields; guests and creator are left out.
     */
    @Override
    public String toString() {
        return "HashtagInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", sharingUrl='" + sharingUrl + '\'' +
                ", statusesCount=" + statusesCount +
                ", desc='" + desc + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", uri='" + uri + '\'' +
                ", readCount=" + readCount +
                ", participantCount=" + participantCount +
                ", guestOnly=" + guestOnly +
                '}';
    }

    /**
     * Share id and share type are both null for a hashtag, so only uri, sharingUrl and url carry
     * identifying values.
     */
    @Override
    public String getShareId() {
        return null;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareType() {
        return null;
    }

    /**
     * Sharing to chat and to status is allowed, no audit is requested, and copyToClipboard below
     * also returns true.
     */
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

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform sharePlatform) {
        // Each case passes name as the only format argument. WX_FRIENDS and WX_TIME_LINE share one
        // title, as do MOBILE_QQ and Q_ZONE. For example, DOUBAN yields
        // share_hashtag_title_for_status formatted with name.
        switch (sharePlatform) {
            case WEIBO: {
                return context.getString(R.string.share_hashtag_title_for_weibo, name);
            }
            case WX_FRIENDS:
            case WX_TIME_LINE: {
                return context.getString(R.string.share_hashtag_title_for_wx, name);
            }
            case DOUBAN: {
                return context.getString(R.string.share_hashtag_title_for_status, name);
            }
            case MOBILE_QQ:
            case Q_ZONE: {
                return context.getString(R.string.share_hashtag_title_for_qq, name);
            }
            case CHAT: {
                return context.getString(R.string.share_hashtag_title_for_chat, name);
            }
            default: {
                // The fallback resource takes a second format argument, which is filled with an
                // empty string.
                return context.getString(R.string.share_hashtag_title_for_normal, name, "");
            }
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform sharePlatform) {
        // Three outcomes: null for WEIBO, WX_TIME_LINE, DOUBAN and NORMAL; formatted text for
        // WX_FRIENDS and CHAT; and an empty string for any other platform.
        switch (sharePlatform) {
            case WEIBO:
            case WX_TIME_LINE:
            case DOUBAN:
            case NORMAL: {
                return null;
            }
            case WX_FRIENDS:
            case CHAT: {
                // statusesCount fills the first placeholder and desc the second; for example, 12
                // and a description go into the resource in that order.
                return context.getString(R.string.share_hashtag_desc_for_wx, statusesCount, desc);
            }
            default: {
                return "";
            }
        }
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform sharePlatform) {
        // An empty picUrl yields null, just as a null picUrl does, and the platform argument does
        // not affect the result.
        if (!TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        return null;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return name;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return null;
    }

    @Override
    public String getWXMiniProgramName() {
        return null;
    }

    @Override
    public String getWXMiniProgramPage() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.sharingUrl);
        dest.writeInt(this.statusesCount);
        dest.writeString(this.desc);
        dest.writeString(this.picUrl);
        dest.writeString(this.uri);
        dest.writeInt(this.readCount);
        dest.writeInt(this.participantCount);
        dest.writeTypedList(this.guests);
        // creator may be null: writeParcelable records the null, and readParcelable then returns
        // null.
        dest.writeParcelable(this.creator, flags);
        // guestOnly is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.guestOnly ? (byte) 1 : (byte) 0);
    }

    protected HashtagInfo(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
        this.sharingUrl = in.readString();
        this.statusesCount = in.readInt();
        this.desc = in.readString();
        this.picUrl = in.readString();
        this.uri = in.readString();
        this.readCount = in.readInt();
        this.participantCount = in.readInt();
        // If guests was null when written, it comes back null here, and isNeedShowHashtagHeader
        // handles that case.
        this.guests = in.createTypedArrayList(StatusGuest.CREATOR);
        // Passes User's class loader so readParcelable can find the creator's concrete class.
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.guestOnly = in.readByte() == 1;
    }

    public static final Parcelable.Creator<HashtagInfo> CREATOR = new Parcelable.Creator<HashtagInfo>() {
        @Override
        public HashtagInfo createFromParcel(Parcel source) {
            return new HashtagInfo(source);
        }

        @Override
        public HashtagInfo[] newArray(int size) {
            return new HashtagInfo[size];
        }
    };
    /**
     * Returns true when desc, picUrl, creator or a non-empty guest list is present; a name alone
     * is not enough. For example, empty desc and picUrl with no creator but one guest gives true,
     * and all four absent gives false.
     */
    public boolean isNeedShowHashtagHeader() {
        if (TextUtils.isEmpty(this.desc) && TextUtils.isEmpty(this.picUrl)
                && this.creator == null
                && (guests == null || guests.size() <= 0)) {
            return false;
        }
        return true;
    }
}
