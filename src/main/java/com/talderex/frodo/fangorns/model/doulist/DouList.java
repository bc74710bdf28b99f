/*
 * Models a doulist read from JSON through Gson field names and carried between Android components
 * as a Parcelable, and supplies its share texts, share links and link-card fields. The Parcel
 * constructor and writeToParcel must stay in step: the superclass state goes first, then each
 * field here in one fixed order, so a new field has to be added at the same position on both
 * sides. getShareTitle and getShareDescription both draw on getShareDesc, which formats string
 * resources from the intro, update time, owner and follower count. getShareUri builds its link
 * from the item's uri and the sharing URL.
 */
package com.talderex.frodo.fangorns.model.doulist;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.R;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DouList extends BaseFeedableItem {

    /**
     * The Android runtime calls this CREATOR to rebuild a DouList from a parcel through the
     * protected Parcel constructor.
     */
    public static  Parcelable.Creator<DouList> CREATOR = new Parcelable.Creator<DouList>() {
        @Override
        public final DouList createFromParcel(Parcel parcel) {
            return new DouList(parcel);
        }

        @Override
        public final DouList[] newArray(int size) {
            return new DouList[size];
        }
    };

    @SerializedName("is_merged_cover")
    public boolean isMergedCover;
    public int total;
    public String category;

    /**
     * These four flags are not written by writeToParcel, so a copy rebuilt from a parcel reads
     * them back as false.
     */
    public boolean isChecked;
    public boolean showMineLabel;
    public boolean isDarkTheme;
    public boolean needBoldTitle;

    @SerializedName("merged_cover_url")
    public String mergedCoverUrl;
    @SerializedName("desc")
    public String intro;
    @SerializedName("items_count")
    public int itemCount;
    public User owner;
    @SerializedName("followers_count")
    public int followersCount;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("is_follow")
    public boolean isFollowed;
    @SerializedName("is_private")
    public boolean isPrivate;
    @SerializedName("is_collected")
    public boolean isCollected;
    /**
     * Field initializers run after super(parcel) and before the Parcel constructor body, so these
     * lists already exist when readStringList fills them.
     */
    @SerializedName("item_abstracts")
    public List<String> itemAbstracts = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();

    @SerializedName("skynet_model")
    public SkynetModel skynetModel;

    @SerializedName("done_count")
    public int doneCount;

    @SerializedName("cover_images")
    public ArrayList<String> coverImages = new ArrayList<>();

    @SerializedName("alg_json")
    public String algJson;

    public DouList() {
        itemAbstracts = new ArrayList<>();
        tags = new ArrayList();
    }

    protected DouList(Parcel parcel) {
        super(parcel);
        mergedCoverUrl = parcel.readString();
        intro = parcel.readString();
        itemCount = parcel.readInt();
        owner = parcel.readParcelable(User.class.getClassLoader());
        followersCount = parcel.readInt();
        createTime = parcel.readString();
        updateTime = parcel.readString();
        // Booleans travel as ints: only 1 reads back as true, and writeToParcel writes 1 or 0 in
        // the matching slots.
        isFollowed = parcel.readInt() == 1;
        isPrivate = parcel.readInt() == 1;
        isCollected = parcel.readInt() == 1;
        parcel.readStringList(itemAbstracts);
        parcel.readStringList(tags);
        parcel.readStringList(coverImages);

        this.skynetModel = parcel.readParcelable(SkynetModel.class.getClassLoader());
        doneCount = parcel.readInt();
        this.total = parcel.readInt();
        this.category = parcel.readString();
        isMergedCover = parcel.readInt() == 1;
        algJson = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes its state first, matching the super(parcel) call that opens the
        // Parcel constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(mergedCoverUrl);
        parcel.writeString(intro);
        parcel.writeInt(itemCount);
        parcel.writeParcelable(owner, 0);
        parcel.writeInt(followersCount);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeInt(isFollowed ? 1 : 0);
        parcel.writeInt(isPrivate ? 1 : 0);
        parcel.writeInt(isCollected ? 1 : 0);
        parcel.writeStringList(itemAbstracts);
        parcel.writeStringList(tags);
        parcel.writeStringList(coverImages);
        parcel.writeParcelable(skynetModel, 0);
        parcel.writeInt(doneCount);
        parcel.writeInt(this.total);
        parcel.writeString(this.category);
        parcel.writeInt(isMergedCover ? 1 : 0);
        parcel.writeString(algJson);
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // NORMAL and DOUBAN pass the title plus ", " and getShareDesc into their format strings;
        // WX_TIME_LINE, MOBILE_QQ and CHAT share the bare title; any platform without a case gets
        // an empty string.
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_doulist_weibo_title, title);
            case NORMAL:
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

    private String getShareDesc(Context context) {
        String shareDesc;
        // With no intro, the text is built from the update time formatted as a Chinese
        // year-month-day date and the owner's name. Otherwise it uses the follower count and the
        // intro cut to at most 50 characters, so a 120-character intro contributes its first 50
        // and a 30-character one all 30.
        if (TextUtils.isEmpty(intro)) {
            shareDesc =
                    context.getString(R.string.share_doulist_wxfriend_desc,
                            TimeUtils.formatDate(updateTime, TimeUtils.chineseYearMonthDayFormat), owner.name);
        } else {
            shareDesc = context.getString(R.string.share_doulist_desc, followersCount, intro.substring(0, Math.min(50, intro.length())));
        }

        return shareDesc;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // Dispatches on the platform's declaration position
        switch (platform.ordinal()) {
            // Ordinals 8 and 1 get the same text that getShareDesc adds to the titles; 0, 2, 3 and
            // 4 get null, which differs from the empty string returned for every other ordinal.
            case 8:
            case 1:
                return getShareDesc(context);
            case 3:
            case 0:
            case 4:
            case 2:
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
     * Returns "" rather than null when the merged cover URL is missing; getShareImage uses the
     * inherited coverUrl instead.
     */
    public String getCoverUrl() {
        if (!TextUtils.isEmpty(this.mergedCoverUrl)) {
            return mergedCoverUrl;
        }
        return "";
    }

    /**
     * Only the fields below are printed, and updateTime appears under the broadcastDate label.
     */
    @Override
    public String toString() {
        return "DouList{mergedCoverUrl='"
                + this.mergedCoverUrl
                + '\''
                + ", intro='"
                + this.intro
                + '\''
                + ", itemCount="
                + this.itemCount
                + ", owner="
                + this.owner
                + ", followersCount="
                + this.followersCount
                + ", createTime='"
                + this.createTime
                + '\''
                + ", broadcastDate='"
                + this.updateTime
                + '\''
                + ", isFollowed="
                + this.isFollowed
                + ", itemAbstracts="
                + this.itemAbstracts
                + ", tags="
                + this.tags
                + '}';
    }

    private String buildUri() {
        // With no sharing URL, the item's own uri is returned unchanged.
        if (TextUtils.isEmpty(sharingUrl)) {
            return uri;
        } else {
            // This local uri shadows the field, so the field is read as this.uri below.
            Uri uri = Uri.parse(sharingUrl);
            String isWatchMode = uri.getQueryParameter("is_watch_mode");
            // Only the is_watch_mode query parameter is carried over. If the sharing URL has
            // is_watch_mode=1, the result is this.uri with is_watch_mode=1 appended; without that
            // parameter, this.uri is returned as is.
            if (!TextUtils.isEmpty(isWatchMode)) {
                Uri modeUri = Uri.parse(this.uri);
                Uri.Builder tempUri = modeUri.buildUpon();
                return tempUri.appendQueryParameter("is_watch_mode", isWatchMode)
                        .toString();
            } else {
                return this.uri;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean reshare() {
        return true;
    }
}
