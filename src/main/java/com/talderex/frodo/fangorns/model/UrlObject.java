/*
 * Describes a web link to be shared: it parcels the link's url, title, description, image, type,
 * site name, locale, flag and extra page and screenshot fields, and answers the BaseShareObject
 * and IAddDouListAble queries from them. Share text is chosen per SharePlatform, falling back to a
 * string resource or the url when title or description is empty. Most capability queries return
 * fixed values, while canAddDouList also checks the url.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UrlObject extends BaseShareObject implements IAddDouListAble {

    /**
     * getType returns this constant for every instance, whatever the type field holds.
     */
    public static final String URL_TYPE = "url_type";
    /**
     * These fields default to empty strings, so the two-argument constructor leaves them empty
     * rather than null; the mini-program and screenshot fields have no initializer and stay null
     * there.
     */
    private String url = "";
    private String title = "";
    private String description = "";
    private String image = "";
    private String type = "";
    private String siteName = "";
    private String locale = "";
    private boolean mCanAddToDouList = false;
    private String miniProgramName;
    private String miniProgramPage;
    private String shareScreenUrl;
    private String shareScreenType;

    /**
     * Reads the fields in the same order writeToParcel writes them. Field initializers run first
     * but are overwritten, so a null string written on the other side comes back null.
     */
    protected UrlObject(Parcel in) {
        url = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        type = in.readString();
        siteName = in.readString();
        locale = in.readString();
        mCanAddToDouList = in.readByte() != 0;

        miniProgramName = in.readString();
        miniProgramPage = in.readString();
        shareScreenUrl = in.readString();
        shareScreenType = in.readString();
    }

    public UrlObject(String url, String title, String description, String image, String type, String siteName,
                     String locale, boolean mCanAddToDouList, String miniProgramName, String miniProgramPage,
                     String shareScreenUrl, String shareScreenType) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.image = image;
        this.type = type;
        this.siteName = siteName;
        this.locale = locale;
        this.mCanAddToDouList = mCanAddToDouList;

        this.miniProgramName = miniProgramName;
        this.miniProgramPage = miniProgramPage;
        this.shareScreenUrl = shareScreenUrl;
        this.shareScreenType = shareScreenType;
    }

    /**
     * With only a url known, getShareTitle falls back to share_url_title on most platforms and to
     * the url itself for DOUBAN.
     */
    public UrlObject(String url, boolean mCanAddToDouList) {
        this.url = url;
        this.mCanAddToDouList = mCanAddToDouList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(type);
        dest.writeString(siteName);
        dest.writeString(locale);
        dest.writeByte((byte) (mCanAddToDouList ? 1 : 0));

        dest.writeString(miniProgramName);
        dest.writeString(miniProgramPage);
        dest.writeString(shareScreenUrl);
        dest.writeString(shareScreenType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return URL_TYPE;
    }

    /**
     * Source, id, share id, share URI and URI are always null for a link.
     */
    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * The mini-program getters hand back the raw fields, which are null when the short constructor
     * was used.
     */
    @Override
    public String getWXMiniProgramName() {
        return miniProgramName;
    }

    @Override
    public String getWXMiniProgramPage() {
        return miniProgramPage;
    }

    @Override
    public String getShareId() {
        return null;
    }

    /**
     * Exposes the stored type field, unlike getType, which always returns URL_TYPE.
     */
    @Override
    public String getShareType() {
        return type;
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        switch (platform) {
            // WEIBO picks one of three resources: share_url_title when title is empty,
            // share_web_page_weibo_title formatted with the title when only description is empty,
            // otherwise share_web_page_weibo_title_and_desc formatted with title and then
            // description.
            case WEIBO: {
                if (TextUtils.isEmpty(title)) {
                    return context.getString(R.string.share_url_title);
                } else if (TextUtils.isEmpty(description)) {
                    return String.format(context.getString(R.string.share_web_page_weibo_title), title);
                } else {
                    return String.format(context.getString(R.string.share_web_page_weibo_title_and_desc),
                            title, description);
                }
            }
            case DOUBAN: {
                if (TextUtils.isEmpty(title)) {
                    // DOUBAN falls back to the bare url instead of a resource string, so an
                    // instance built with only a url shares the url as its title.
                    return getShareUrl();
                } else {
                    return title;
                }
            }
            // The WX_TIME_LINE, WX_FRIENDS and default branches all return the title, or
            // share_url_title when it is empty.
            case WX_TIME_LINE: {
                if (TextUtils.isEmpty(title)) {
                    return context.getString(R.string.share_url_title);
                }
                return title;
            }
            case WX_FRIENDS: {
                if (TextUtils.isEmpty(title)) {
                    return context.getString(R.string.share_url_title);
                }
                return title;
            }
            default:
                if (TextUtils.isEmpty(title)) {
                    return context.getString(R.string.share_url_title);
                } else {
                    return title;
                }
        }
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        // The five listed platforms break out of the switch and return description as is, even
        // when empty; only other platforms substitute the url for an empty description.
        switch (platform) {
            case WEIBO:
                break;
            case DOUBAN:
                break;
            case WX_TIME_LINE:
                break;
            case WX_FRIENDS:
                break;
            case NORMAL:
                break;
            default:
                if (TextUtils.isEmpty(description)) {
                    return url;
                } else {
                    return description;
                }
        }
        return description;
    }

    @Override
    public String getShareUrl() {
        return url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getShareUri() {
        return null;
    }

    @Override
    public String getShareImage(SharePlatform platform) {
        return image;
    }

    @Override
    public String getUri() {
        return null;
    }

    /**
     * Clipboard, status, chat and reshare are all enabled unconditionally, while shouldAudit
     * always answers false.
     */
    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return description;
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
    public boolean reshare() {
        return true;
    }

    @Override
    public boolean canAddDouList() {
        // Both conditions are needed; for example, an instance with an empty url and the flag set
        // to true still answers false.
        return !TextUtils.isEmpty(url) && mCanAddToDouList;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    /**
     * The screenshot getters return the shareScreenUrl and shareScreenType values given to the
     * constructors or read from the parcel, since no setters exist for them.
     */
    @Override
    public String getScreenShotUri() {
        return shareScreenUrl;
    }

    @Override
    public String getScreenShotType() {
        return shareScreenType;
    }

    /**
     * Unparcelling goes through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UrlObject> CREATOR = new Parcelable.Creator<UrlObject>() {
        @Override
        public UrlObject createFromParcel(Parcel source) {
            return new UrlObject(source);
        }

        @Override
        public UrlObject[] newArray(int size) {
            return new UrlObject[size];
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCanAddToDouList(boolean mCanAddToDouList) {
        this.mCanAddToDouList = mCanAddToDouList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }


    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        return "UrlObject{" +
                "description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", type='" + type + '\'' +
                ", siteName='" + siteName + '\'' +
                ", locale='" + locale + '\'' +
                ", mCanAddToDouList=" + mCanAddToDouList +
                '}';
    }
}
