/*
 * Extends a timeline item with the reason and time an entry was collected, and supplies its
 * sharing titles, descriptions, URI and image, mostly from fields inherited from TimelineItem.
 * Share titles are picked per platform from string resources. The share description is built from
 * the creation date and owner name only when no collection reason is set. buildUri copies the
 * is_watch_mode query value from the sharing URL onto the item's uri. Parcel reading and writing
 * append the two collection fields after the parent's data.
 */
package com.talderex.movie.model.common;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.movie.R;
import com.google.gson.annotations.SerializedName;

public class DouListItem extends TimelineItem implements Parcelable {

    @SerializedName("collection_reason")
    public String collectionReason;

    @SerializedName("collection_time")
    public String collectionTime;

    /**
     * Not written to the Parcel, so an item rebuilt from a Parcel starts at STATE_NONE again.
     */
    public int expandState = DouListItem.STATE_NONE;
    public static final int STATE_NONE = 0;
    public static final int STATE_NOT_OVERFLOW = 1;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_EXPANDED = 3;

    /**
     * The parent must read first, matching writeToParcel, which lets the parent write before the
     * two strings.
     */
    protected DouListItem(Parcel in) {
        super(in);
        collectionReason = in.readString();
        collectionTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(collectionReason);
        dest.writeString(collectionTime);
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_doulist_weibo_title, title);
            case NORMAL:
                // getShareDesc returns an empty string whenever a collection reason exists, so the
                // suffix is then just " , ".
                return context.getString(R.string.share_doulist_title, title, " , " + getShareDesc(context));
            case DOUBAN:
                return context.getString(R.string.share_doulist_douban_title, title, " , " + getShareDesc(context));
            case WX_TIME_LINE:
                return title;
            case WX_FRIENDS:
                return context.getString(R.string.share_doulist_wxfriend_title, title);
            case MOBILE_QQ:
            case CHAT:
                return title;
            case Q_ZONE:
                return context.getString(R.string.share_doulist_qq_title, title);
            default:
                return "";

        }
    }

    /**
     * With an empty collectionReason, createTime is formatted with
     * TimeUtils.chineseYearMonthDayFormat and passed with owner.name into the description
     * resource; with any non-empty reason the result stays "".
     */
    private String getShareDesc(Context context) {
        String desc = "";
        if (TextUtils.isEmpty(collectionReason)) {
            desc = context.getString(R.string.share_doulist_wxfriend_desc, TimeUtils.formatDate
                    (createTime, TimeUtils.chineseYearMonthDayFormat), owner.name);
        }
        return desc;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // switches on the platform's declaration order
        switch (platform.ordinal()) {
            case 1:
            case 8:
                return getShareDesc(context);
            case 0:
            case 2:
            case 3:
            case 4:
                return null;
            default:
                return "";
        }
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
        return buildUri();
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // Returns the coverUrl field, not getCoverUrl(), which reads from the content photos
        // instead.
        return coverUrl;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return collectionReason;
    }

    @Override
    public boolean reshare() {
        return true;
    }

    /**
     * Returns the first content photo's cover URL, or "" when content or its photo list is null or
     * the list is empty.
     */
    public String getCoverUrl() {
        if (content != null && content.photos != null && content.photos.size() > 0) {
            return content.photos.get(0).coverUrl;
        }
        return "";
    }

    private String buildUri() {

        if (TextUtils.isEmpty(sharingUrl)) {
            return uri;
        }

        // Example: if the sharing URL's query holds is_watch_mode=1, the result is uri with
        // is_watch_mode=1 appended, using & when uri already has a query; without that parameter
        // uri is returned unchanged.
        String statString = Uri.parse(sharingUrl).getQueryParameter("is_watch_mode");
        if (!TextUtils.isEmpty(statString)) {
            return Uri.parse(uri).buildUpon().appendQueryParameter("is_watch_mode", statString).toString();
        }

        return uri;
    }

    public static final Parcelable.Creator<DouListItem> CREATOR = new Parcelable.Creator<DouListItem>() {
        @Override
        public DouListItem createFromParcel(Parcel in) {
            return new DouListItem(in);
        }

        @Override
        public DouListItem[] newArray(int size) {
            return new DouListItem[size];
        }
    };

}
