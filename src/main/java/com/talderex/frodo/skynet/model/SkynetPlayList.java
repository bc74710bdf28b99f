/*
 * Describes a playlist parsed from JSON through Gson, parcels itself for hand-over between Android
 * components, and supplies sharing data by overriding BaseShareObject. The share URI is uri,
 * optionally carrying an is_watch_mode value copied from sharingUrl. The share title wraps the
 * title in 《 》, and the share image prefers bgImage over the base class's choice. Status, chat,
 * reshare and clipboard sharing are enabled and reporting is not.
 */
package com.talderex.frodo.skynet.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkynetPlayList extends BaseShareObject implements Parcelable {

    public User owner;

    public String id;
    public String title;
    public String url;
    public String uri;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("done_count")
    public int doneCount;
    @SerializedName("bg_color_light")
    public String bgColorLight;
    @SerializedName("bg_color_dark")
    public String bgColorDark;
    @SerializedName("bg_image")
    public String bgImage;
    public int total;
    @SerializedName("nav_item")
    public NavItem navItem;
    /**
     * With no SerializedName, Gson matches these fields by their Java names; both also travel
     * through the parcel.
     */
    public int bgStartColor;
    public int bgEndColor;

    @SerializedName("source_kind")
    public String sourceKind;

    @SerializedName("followers_count")
    public int followersCount;

    /**
     * Not written to the parcel, so it is 0 after a round trip.
     */
    public int order;

    @SerializedName("sub_tabs")
    public List<SkynetSubTab> subTabs = new ArrayList<>();

    @SerializedName("show_rating_filter")
    public boolean showRatingFiler;

    @SerializedName("is_owner")
    public boolean isOwner;
    @SerializedName("is_follow")
    public boolean isFollow;
    public String type;

    @SerializedName("target_doulist")
    public DouList targetDoulist;

    @SerializedName("theme_icon")
    public String themeIcon;
    @SerializedName("theme_title")
    public String themeTitle;
    @SerializedName("theme_about")
    public String themeAbout;

    /**
     * Reads must mirror writeToParcel field by field. Booleans travel as single bytes where 1 is
     * true, nested objects go through readParcelable with their own class loader, and subTabs
     * comes back as a typed list, or null if it was written null.
     */
    protected SkynetPlayList(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        uri = in.readString();
        sharingUrl = in.readString();
        updatedAt = in.readString();
        doneCount = in.readInt();
        bgColorLight = in.readString();
        bgColorDark = in.readString();
        bgImage = in.readString();
        total = in.readInt();
        navItem = in.readParcelable(NavItem.class.getClassLoader());
        bgStartColor = in.readInt();
        bgEndColor = in.readInt();
        sourceKind = in.readString();
        followersCount = in.readInt();
        owner = in.readParcelable(User.class.getClassLoader());
        subTabs = in.createTypedArrayList(SkynetSubTab.CREATOR);
        showRatingFiler = in.readByte() == 1;
        isOwner = in.readByte() == 1;
        isFollow = in.readByte() == 1;
        type = in.readString();
        targetDoulist = in.readParcelable(DouList.class.getClassLoader());
        themeIcon = in.readString();
        themeTitle = in.readString();
        themeAbout = in.readString();
    }

    public boolean hasBgImage() {
        return !TextUtils.isEmpty(bgImage);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in the parcel constructor; order is absent from
        // both.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(uri);
        dest.writeString(sharingUrl);
        dest.writeString(updatedAt);
        dest.writeInt(doneCount);
        dest.writeString(bgColorLight);
        dest.writeString(bgColorDark);
        dest.writeString(bgImage);
        dest.writeInt(total);
        dest.writeParcelable(navItem, flags);
        dest.writeInt(bgStartColor);
        dest.writeInt(bgEndColor);
        dest.writeString(sourceKind);
        dest.writeInt(followersCount);
        dest.writeParcelable(owner, flags);
        dest.writeTypedList(subTabs);
        dest.writeByte((byte) (showRatingFiler ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeString(type);
        dest.writeParcelable(targetDoulist, flags);
        dest.writeString(themeIcon);
        dest.writeString(themeTitle);
        dest.writeString(themeAbout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkynetPlayList> CREATOR = new Creator<SkynetPlayList>() {

        @Override
        public SkynetPlayList createFromParcel(Parcel in) {
            return new SkynetPlayList(in);
        }

        @Override
        public SkynetPlayList[] newArray(int size) {
            return new SkynetPlayList[size];
        }
    };

    @Override
    public String getShareUri() {
        return buildUri();
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * Ignores the platform and yields the title inside 《 》 with a trailing space, or an empty
     * string when the title is empty or null.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        StringBuilder shareTitle = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            shareTitle.append("《").append(title).append("》 ");
        }
        return shareTitle.toString();
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    /**
     * Returns sharingUrl, the same value as getShareUrl, not the url field.
     */
    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        String imageUrl;
        // Uses bgImage when it is set, otherwise whatever the base class picks for this platform.
        if (TextUtils.isEmpty(bgImage)) {
            imageUrl = super.getShareImage(platform);
        } else {
            imageUrl = bgImage;
        }
        return imageUrl;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        // Passes a null platform, which getShareTitle does not read.
        return this.getShareTitle(context, null);
    }

    @Override
    public String getShareType() {
        return type;
    }

    /**
     * Returns uri unchanged unless sharingUrl has a query that itself parses to a URI with a
     * non-empty is_watch_mode parameter; in that case the value is appended to uri. Example: if
     * sharingUrl's query ends in ?is_watch_mode=1, the result is uri with is_watch_mode=1 added;
     * with no such parameter, or no query at all, it is plain uri.
     */
    private String buildUri() {
        if (TextUtils.isEmpty(sharingUrl)) {
            return uri;
        }
        Uri rawUri = Uri.parse(sharingUrl);
        String query = rawUri.getQuery();
        if (TextUtils.isEmpty(query)) {
            return uri;
        }
        // getQuery returns the decoded query, so an encoded link inside sharingUrl is parsed here
        // in its plain form.
        Uri contentUri = Uri.parse(query);

        String mode = contentUri.getQueryParameter("is_watch_mode");
        if (!TextUtils.isEmpty(mode)) {
            // appendQueryParameter encodes the value and adds the pair even if uri already carries
            // is_watch_mode.
            Uri resultUri = Uri.parse(uri);
            return resultUri.buildUpon().appendQueryParameter("is_watch_mode", mode).toString();
        } else {
            return uri;
        }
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
    public boolean canReport() {
        return false;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    /**
     * Navigation entry with an icon, uri and title that parcels its three strings in declaration
     * order.
     */
    public static final class NavItem implements Parcelable {

        public String icon;
        public String uri;
        public String title;

        protected NavItem(Parcel in) {
            icon = in.readString();
            uri = in.readString();
            title = in.readString();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(uri);
            dest.writeString(title);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public static final Creator<NavItem> CREATOR = new Creator<NavItem>() {

            @Override
            public NavItem createFromParcel(Parcel in) {
                return new NavItem(in);
            }

            @Override
            public NavItem[] newArray(int size) {
                return new NavItem[size];
            }
        };
    }

}
