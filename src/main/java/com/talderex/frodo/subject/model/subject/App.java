/*
 * Models an app subject read from JSON through Gson's SerializedName keys, adding platform,
 * device, category, price, version, size and download fields to what LegacySubject holds. An
 * instance is rebuilt from a Parcel through CREATOR, which calls the private constructor. That
 * constructor must read the superclass section and then the thirteen string fields in the same
 * order writeToParcel writes them. Share titles and the WeChat-friends description are built from
 * string resources, using the device-qualified title from getAppTitleWithDevice together with the
 * rating text and rating count from the superclass.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

public class App extends LegacySubject {
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS = "iOS";
    public String platform;
    public String device;
    @SerializedName("app_cate_name")
    public String appCateName;
    public String price;
    public String version;
    @SerializedName("file_size")
    public String fileSize;
    @SerializedName("update_date")
    public String updateDate;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("info_url")
    public String infoUrl;
    @SerializedName("related_download_url")
    public String relatedDownloadUrl;
    @SerializedName("min_sdk_version")
    public String minSdkVersion;
    @SerializedName("display_sdk_version")
    public String displaySdkVersion;
    @SerializedName("related_file_size")
    public String relatedFileSize;

    /**
     * No-arg constructor used by Gson and by callers; every field added here stays null until it
     * is set.
     */
    public App() {
    }

    /**
     * super(source) consumes the superclass section first, and the strings follow in
     * writeToParcel's exact order. Adding, removing or reordering a field on only one side shifts
     * every later value into the wrong field.
     */
    private App(Parcel source) {
        super(source);
        platform = source.readString();
        device = source.readString();
        appCateName = source.readString();
        price = source.readString();
        version = source.readString();
        fileSize = source.readString();
        updateDate = source.readString();
        downloadUrl = source.readString();
        infoUrl = source.readString();
        relatedDownloadUrl = source.readString();
        minSdkVersion = source.readString();
        displaySdkVersion = source.readString();
        relatedFileSize = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first because the private constructor calls super(source)
        // before it reads any of these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(platform);
        dest.writeString(device);
        dest.writeString(appCateName);
        dest.writeString(price);
        dest.writeString(version);
        dest.writeString(fileSize);
        dest.writeString(updateDate);
        dest.writeString(downloadUrl);
        dest.writeString(infoUrl);
        dest.writeString(relatedDownloadUrl);
        dest.writeString(minSdkVersion);
        dest.writeString(displaySdkVersion);
        dest.writeString(relatedFileSize);
    }

    /**
     * Entry point the Parcel machinery uses to rebuild an App; newArray only allocates an array of
     * nulls.
     */
    public static Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public final App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public final App[] newArray(int size) {
            return new App[size];
        }
    };

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // NORMAL, DOUBAN and WEIBO produce identical text from the same resource, and Q_ZONE and
        // MOBILE_QQ share the qq resource. CHAT returns the bare title. Any other platform gets an
        // empty string; it does not fall back to the superclass.
        switch (platform) {
            case NORMAL:
                return context.getString(R.string.share_app_weibo_title, getAppTitleWithDevice(),
                        getRatingStr(context), getRatingCount());

            case DOUBAN:
                return context.getString(R.string.share_app_weibo_title, getAppTitleWithDevice(),
                        getRatingStr(context), getRatingCount());

            case WEIBO:
                return context.getString(R.string.share_app_weibo_title, getAppTitleWithDevice(),
                        getRatingStr(context), getRatingCount());

            case WX_FRIENDS:
                // WeChat friends get only the device-qualified title; the rating and rating count
                // appear in that platform's description instead.
                return getAppTitleWithDevice();

            case WX_TIME_LINE:
                return context.getString(R.string.share_app_timeline_title, getAppTitleWithDevice(),
                        getRatingStr(context), getRatingCount());

            case Q_ZONE:
            case MOBILE_QQ:
                return context.getString(R.string.share_app_qq_title, getAppTitleWithDevice(),
                        getRatingStr(context), getRatingCount());

            case CHAT:
                return title;

            default:
                return "";
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        String desc = "";
        // Only WX_FRIENDS gets app-specific text, made from rating, rating count and cardSubtitle.
        // Every other platform uses the superclass description.
        switch (platform) {
            case WX_FRIENDS:
                desc = context.getString(R.string.share_app_wxfriend_desc, getRatingStr(context), getRatingCount(), cardSubtitle);
                break;
            default:
                desc = super.getShareDescription(context, platform);
                break;
        }
        return desc;
    }

    /**
     * Example: title "Notes" and device "iPad" give "Notes(iPad)", with no space before the
     * bracket. A null or empty device returns the title alone, and a null title is appended as the
     * text "null".
     */
    public String getAppTitleWithDevice() {
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        if (!TextUtils.isEmpty(device)) {
            sb.append("(");
            sb.append(device);
            sb.append(")");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "App{" +
                "platform='" + platform + '\'' +
                ", device='" + device + '\'' +
                ", appCateName='" + appCateName + '\'' +
                ", price='" + price + '\'' +
                ", version='" + version + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", infoUrl='" + infoUrl + '\'' +
                ", relatedDownloadUrl='" + relatedDownloadUrl + '\'' +
                ", minSdkVersion='" + minSdkVersion + '\'' +
                ", displaySdkVersion='" + displaySdkVersion + '\'' +
                ", relatedFileSize='" + relatedFileSize + '\'' +
                '}';
    }
}
