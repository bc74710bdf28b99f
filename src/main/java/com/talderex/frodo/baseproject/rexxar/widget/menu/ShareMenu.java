/*
 * Menu entry of type "share" that holds what the share dialog needs. This covers the object's
 * type, id and uri, screenshot details, a thumbnail, a local image path and one ShareMenuPlatform
 * per target platform. getMenuView places a share action view in the menu, and a tap wraps this
 * object in ShareObject and opens ShareDialog. ShareObject answers the dialog's getters from the
 * name-keyed map that getPlatforms builds lazily, falling back to the "wechat_friends" entry for
 * titles and descriptions. Both ShareMenu and ShareMenuPlatform are Parcelable so that ShareObject
 * can be written into a Parcel.
 */
package com.talderex.frodo.baseproject.rexxar.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMenu extends MenuItem implements Parcelable {

    /**
     * Per-platform share text and link. The JSON "platform" value lands in name, which is the key
     * getPlatforms uses.
     */
    public static class ShareMenuPlatform implements Parcelable {

        @SerializedName("platform")
        public String name;
        public String title;
        public String desc;
        public String url;

        @SerializedName("mini_program_name")
        public String miniProgramName;

        @SerializedName("mini_program_page")
        public String miniProgramPage;

        @SerializedName("topic_name")
        public String topicName;

        @SerializedName("topic_id")
        public String topicId;

        public ShareMenuPlatform() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor exactly. topicId is written
            // before topicName, and any new field must be added at the same position in both
            // methods.
            dest.writeString(this.name);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.url);
            dest.writeString(this.miniProgramName);
            dest.writeString(this.miniProgramPage);
            dest.writeString(this.topicId);
            dest.writeString(this.topicName);
        }

        /**
         * Reads in the same order that writeToParcel writes, so each string lands in the field it
         * came from.
         */
        private ShareMenuPlatform(Parcel in) {
            this.name = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
            this.url = in.readString();
            this.miniProgramName = in.readString();
            this.miniProgramPage = in.readString();
            this.topicId = in.readString();
            this.topicName = in.readString();
        }

        public static final Creator<ShareMenuPlatform> CREATOR = new Creator<ShareMenuPlatform>() {
            @Override
            public ShareMenuPlatform createFromParcel(Parcel source) {
                return new ShareMenuPlatform(source);
            }

            @Override
            public ShareMenuPlatform[] newArray(int size) {
                return new ShareMenuPlatform[size];
            }
        };
    }

    @SerializedName("share_object_type")
    public String shareObjectType;

    @SerializedName("share_object_id")
    public String shareObjectId;

    @SerializedName("share_object_uri")
    public String shareObjectUri;

    @SerializedName("screenshot_url")
    public String shareScreenShotUrl;

    @SerializedName("screenshot_type")
    public String shareScreenShotType;

    @SerializedName("share_object_thumbnail")
    public String shareObjectThumbnail;

    @SerializedName("share_object_image_data")
    public String shareObjectImageData;

    /**
     * This field has no SerializedName, so Gson matches it by its field name.
     */
    public String shareObjectImagePath;

    /**
     * Starts as an empty list, so getPlatforms and readTypedList have a list to work with when no
     * platforms are supplied.
     */
    public List<ShareMenuPlatform> platforms = new ArrayList<>();

    /**
     * Lazily built by getPlatforms and never written to a Parcel, so a copy read back rebuilds it
     * on first use.
     */
    public Map<String, ShareMenuPlatform> platformMap;

    public ShareMenu() {}

    /**
     * Builds the map once, on first call. Platforms added to the list later are not indexed, and
     * for duplicate names the last entry wins. For example, entries named wechat_friends and
     * douban_broadcast give the keys wechat_friends, douban_broadcast and other, with other
     * pointing to the same object as douban_broadcast.
     */
    public Map<String, ShareMenuPlatform> getPlatforms() {
        if (platformMap == null) {
            platformMap = new HashMap<>();
            for (ShareMenuPlatform platform : platforms) {
                platformMap.put(platform.name, platform);
            }
        }
        if (platformMap != null) {
            ShareMenuPlatform doubanBroadcast = platformMap.get("douban_broadcast");
            if (doubanBroadcast != null) {
                platformMap.put("other", doubanBroadcast);
            }
        }
        return platformMap;
    }

    @Override
    public void getMenuView(Menu menu, final Context context) {
        // The menu is used without a null check, so callers must pass a real Menu.
        android.view.MenuItem shareItem = menu.add(R.string.title_share);

        shareItem.setActionView(R.layout.layout_activity_share);
        shareItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);

        View view = shareItem.getActionView();
        // The click listener is only attached when the inflated action view is a ShareMenuView.
        // Otherwise the entry shows but tapping its view does nothing here.
        if (view instanceof ShareMenuView) {
            ((ShareMenuView) view).setIconTheme(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity only at click time, so it must be an
                    // Activity or the tap throws.
                    performMenuClick((Activity) context);
                }
            });
        }
    }

    public void performMenuClick(Activity activity) {
        ShareObject shareObject = new ShareObject(this);
        // One wrapper fills all three arguments, so every role the dialog asks for is answered
        // from this menu.
        ShareDialog.showSimple(activity, shareObject, shareObject, shareObject);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited type field is not written, so a ShareMenu read back from a Parcel has a
        // null type. The read order in the Parcel constructor must match this sequence.
        dest.writeString(this.shareObjectType);
        dest.writeString(this.shareObjectId);
        dest.writeString(this.shareObjectUri);
        dest.writeString(this.shareObjectThumbnail);
        dest.writeTypedList(this.platforms);
        dest.writeString(this.shareScreenShotUrl);
        dest.writeString(this.shareScreenShotType);
        dest.writeString(this.shareObjectImageData);
        dest.writeString(this.shareObjectImagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private ShareMenu(Parcel in) {
        this.shareObjectType = in.readString();
        this.shareObjectId = in.readString();
        this.shareObjectUri = in.readString();
        this.shareObjectThumbnail = in.readString();
        // readTypedList fills the list that the field initializer has already created.
        in.readTypedList(this.platforms, ShareMenuPlatform.CREATOR);
        this.shareScreenShotUrl = in.readString();
        this.shareScreenShotType = in.readString();
        this.shareObjectImageData = in.readString();
        this.shareObjectImagePath = in.readString();
    }

    public static final Creator<ShareMenu> CREATOR = new Creator<ShareMenu>() {
        @Override
        public ShareMenu createFromParcel(Parcel source) {
            return new ShareMenu(source);
        }

        @Override
        public ShareMenu[] newArray(int size) {
            return new ShareMenu[size];
        }
    };

    /**
     * Adapts a ShareMenu to the share dialog's getter interfaces. Values come either directly from
     * the menu's fields or from the entry for a fixed platform name in getPlatforms.
     */
    public static class ShareObject extends BaseShareObject implements IAddDouListAble {

        public ShareMenu shareMenu;

        public ShareObject(ShareMenu shareMenu) {
            this.shareMenu = shareMenu;
        }

        protected ShareObject(Parcel in) {
            // Uses ShareMenu's class loader so the nested Parcelable can be recreated when the
            // Parcel is read.
            shareMenu = in.readParcelable(ShareMenu.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.shareMenu, 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
            @Override
            public ShareObject createFromParcel(Parcel source) {
                return new ShareObject(source);
            }

            @Override
            public ShareObject[] newArray(int size) {
                return new ShareObject[size];
            }
        };

        @Override
        public String getShareUri() {
            return shareMenu.shareObjectUri;
        }

        @Override
        public String getShareId() {
            return shareMenu.shareObjectId;
        }

        @Override
        public String getShareType() {
            return shareMenu.shareObjectType;
        }

        @Override
        public boolean copyToClipboard() {
            // Copying is offered only when a non-empty share uri exists.
            return !TextUtils.isEmpty(shareMenu.shareObjectUri);
        }

        @Override
        public String getWXMiniProgramName() {
            // Mini-program data is read only from the "wechat_friends" entry, and the result is
            // null if that entry is missing.
            if (shareMenu != null && shareMenu.getPlatforms() != null) {
                ShareMenuPlatform weChatMenu = shareMenu.getPlatforms().get("wechat_friends");
                if (weChatMenu != null) {
                    return weChatMenu.miniProgramName;
                }
            }
            return null;
        }

        @Override
        public String getWXMiniProgramPage() {
            if (shareMenu != null && shareMenu.getPlatforms() != null) {
                ShareMenuPlatform weChatMenu = shareMenu.getPlatforms().get("wechat_friends");
                if (weChatMenu != null) {
                    return weChatMenu.miniProgramPage;
                }
            }
            return null;
        }

        @Override
        public String getShareTitle(Context context, IShareable.SharePlatform platform) {
            // A lookup by the platform's name that finds nothing falls back to the
            // "wechat_friends" entry. For example, a request for "weibo" with only wechat_friends
            // present returns the wechat_friends title, and null is returned only when neither
            // entry exists.
            ShareMenuPlatform platformMenu = shareMenu.getPlatforms().get(platform.getName());
            if (platformMenu == null) {
                platformMenu = shareMenu.getPlatforms().get("wechat_friends");
            }
            if (platformMenu != null) {
                return platformMenu.title;
            }
            return null;
        }

        @Override
        public String getShareDescription(Context context, IShareable.SharePlatform platform) {
            // Uses the same fallback to "wechat_friends" as getShareTitle, but returns desc.
            ShareMenuPlatform platformMenu = shareMenu.getPlatforms().get(platform.getName());
            if (platformMenu == null) {
                platformMenu = shareMenu.getPlatforms().get("wechat_friends");
            }
            if (platformMenu != null) {
                return platformMenu.desc;
            }
            return null;
        }

        @Override
        public String getShareUrl() {
            // Takes no platform argument, so the wechat_friends url is returned for every target.
            ShareMenuPlatform wechatMenu = shareMenu.getPlatforms().get("wechat_friends");
            if (wechatMenu != null) {
                return wechatMenu.url;
            }
            return null;
        }

        @Override
        public String getUrl() {
            // Reads the "douban_broadcast" entry, which getPlatforms also exposes under the key
            // "other".
            ShareMenuPlatform doubanMenu = shareMenu.getPlatforms().get("douban_broadcast");
            if (doubanMenu != null) {
                return doubanMenu.url;
            }
            return null;
        }

        @Override
        public String getShareImage(IShareable.SharePlatform platform) {
            // The same thumbnail is used for every platform, regardless of the argument.
            return shareMenu.shareObjectThumbnail;
        }

        @Override
        public String getShareNativeImagePath(IShareable.SharePlatform platform) {
            return shareMenu.shareObjectImagePath;
        }

        @Override
        public String getLinkCardTitle(Context context) {
            // The link-card title comes from the "weibo" entry, and the result is null when no
            // such entry exists.
            ShareMenuPlatform doubanMenu = shareMenu.getPlatforms().get("weibo");
            if (doubanMenu != null) {
                return doubanMenu.title;
            }
            return null;
        }

        @Override
        public String getLinkCardDesc(Context context) {
            return null;
        }

        /**
         * Fixed capabilities: resharing, sharing to chat and sharing to status are allowed, while
         * reporting and auditing are not.
         */
        @Override
        public boolean reshare() {
            return true;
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
        public boolean shouldAudit() {
            return false;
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
        public boolean canAddDouList() {
            // Adding to a list is offered exactly when a "doulist" entry was supplied.
            ShareMenuPlatform doulistMenu = shareMenu.getPlatforms().get("doulist");
            return doulistMenu != null;
        }

        @Override
        public String getType() {
            return shareMenu.shareObjectType;
        }

        @Override
        public String getId() {
            return shareMenu.shareObjectId;
        }

        @Override
        public String getUri() {
            return shareMenu.shareObjectUri;
        }

        @Override
        public String getScreenShotUri() {
            return shareMenu.shareScreenShotUrl;
        }

        @Override
        public String getScreenShotType() {
            return shareMenu.shareScreenShotType;
        }

        @Override
        public String getTopicName() {
            if (shareMenu.getPlatforms() != null) {
                // Topic data comes from the entry keyed by the DOUBAN platform's name, and the
                // result is null when that entry is missing.
                ShareMenuPlatform doubanMenu = shareMenu.getPlatforms().get(IShareable.SharePlatform.DOUBAN.getName());
                if (doubanMenu != null) {
                    return doubanMenu.topicName;
                }
            }
            return null;
        }

        @Override
        public String getTopicId() {
            if (shareMenu.getPlatforms() != null) {
                ShareMenuPlatform doubanMenu = shareMenu.getPlatforms().get(IShareable.SharePlatform.DOUBAN.getName());
                if (doubanMenu != null) {
                    return doubanMenu.topicId;
                }
            }
            return null;
        }

        @Override
        public String getSource() {
            return null;
        }
    }

}
