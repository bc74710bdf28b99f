/*
 * Models a recommended theme whose fields are filled from JSON through Gson's SerializedName
 * mapping and passed between Android components as a Parcel. It also supplies the texts, links and
 * images that the sharing code asks a BaseShareObject for. The Parcel constructor and
 * writeToParcel must handle the ten strings in the same order, and CREATOR joins the two for
 * Android. Share titles depend on the platform, while the description, image and link-card values
 * are the same for every platform.
 */
package com.talderex.frodo.fangorns.model.feed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

public class RecommendTheme extends BaseShareObject implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Here sharingUrl comes
     * before backgroundColor even though the fields are declared the other way round, so
     * reordering one method means reordering the other.
     */
    protected RecommendTheme(Parcel in) {
        id = in.readString();
        name = in.readString();
        uri = in.readString();
        foreground = in.readString();
        background = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        coverUrl = in.readString();
        sharingUrl = in.readString();
        backgroundColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeString(foreground);
        dest.writeString(background);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeString(coverUrl);
        dest.writeString(sharingUrl);
        dest.writeString(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendTheme> CREATOR = new Creator<RecommendTheme>() {
        @Override
        public RecommendTheme createFromParcel(Parcel in) {
            return new RecommendTheme(in);
        }

        @Override
        public RecommendTheme[] newArray(int size) {
            return new RecommendTheme[size];
        }
    };

    public String id;
    public String name;
    public String uri;
    public String foreground;
    public String background;
    /**
     * Gson maps the snake_case JSON keys onto these camelCase fields; fields without the
     * annotation use their own names as keys.
     */
    @SerializedName("icon_url")
    public String iconUrl;
    public String desc;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("sharing_url")
    public String sharingUrl;


    @Override
    public String toString() {
        return "RecommendTheme{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", foreground='" + foreground + '\'' +
                ", background='" + background + '\'' +
                ", icon_url=" + iconUrl +
                "', desc=" + desc +
                "', coverUrl=" + coverUrl +
                "', sharingUrl=" + sharingUrl +
                "', backgroundColor=" + backgroundColor +
                '\'' +
                '}';
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * getShareUrl and getUrl both return sharingUrl, while getShareUri returns the uri field, so
     * the two kinds of link come from different JSON keys.
     */
    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareType() {
        return null;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        switch (platform) {
            case WEIBO:
                return String.format("推荐示例的#%1$s#：%2$s。来自 @示例App", name, desc);
            case WX_FRIENDS:
            case WX_TIME_LINE:
                return String.format("%1$s - 示例", name);
            case Q_ZONE:
            case MOBILE_QQ:
                return String.format("%1$s - 示例", name);
            case CHAT:
                return name;
            default:
                return String.format("%1$s: %2$s", name, desc);
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return desc;
    }

    /**
     * Always returns the icon URL, whatever the platform; coverUrl plays no part in sharing.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return iconUrl;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return name;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return desc;
    }

    /**
     * These are fixed policy flags: no audit is asked for, and sharing to status, sharing to chat
     * and copying to the clipboard are all allowed.
     */
    @Override
    public boolean shouldAudit() {
        return false;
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
}
