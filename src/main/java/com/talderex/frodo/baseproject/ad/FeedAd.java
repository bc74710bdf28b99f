/*
 * Models one feed advertisement as parsed by Gson from the snake_case keys and passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, and nested owner, video, download and deep-link objects travel as nested
 * Parcelables. Several view-state fields, such as card size, position, video progress and the
 * exposed flag, are not parcelled. Equality and hashing depend only on adId, and helper methods
 * derive the cover image, a bundle of video tracking URLs and the fake-ad check.
 */
package com.talderex.frodo.baseproject.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.AdVideoRecordUtils;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedAd implements Parcelable {

    public static final String AD_TYPE_URL = "default";
    public static final String AD_TYPE_GDT = "gdt";
    public static final String AD_TYPE_VIDEO = "video";
    public static final String AD_TYPE_DEEP_LINK = "deeplink";
    /**
     * Private, so callers test for this type only through isFakeAd.
     */
    private static final String AD_TYPE_FAKE = "fake";

    /**
     * These two are distinct bits, so they can be combined; both together give 1 | 2 = 3.
     */
    public static final int AD_LOAD_EXPOSE = 1;
    public static final int AD_IMPRESSION_EXPOSE = 1 << 1;

    /**
     * Sell-type labels compared against sellType.
     */
    public static final String AD_CPM = "CPM";
    public static final String AD_CPD = "CPD";
    public static final String AD_CPC = "CPC";

    @SerializedName("ad_id")
    public String adId;

    public String unit;

    @SerializedName("sell_type")
    public String sellType;

    @SerializedName("monitor_urls")
    public List<String> monitorUrls;

    public String uri;

    public String desc;

    public String title;

    public String type;

    public List<String> images;

    public int layout;

    @SerializedName("author_name")
    public String authorName;

    @SerializedName("click_track_urls")
    public List<String> clickTrackUrls;

    @SerializedName("download_info")
    public DownloadInfo downloadInfo;

    @SerializedName("ad_type")
    public String adType;

    @SerializedName("creative_id")
    public String creativeId;

    @SerializedName("video_info")
    public FeedAdVideo videoInfo;

    @SerializedName("impression_type")
    public int impressionType;

    @SerializedName("is_topic_ad")
    public boolean isTopicAd;

    @SerializedName("show_ad_mark")
    public boolean showAdMark;

    @SerializedName("unit_name")
    public String unitName;

    @SerializedName("ad_owner")
    public AdOwner adOwner;

    // 是否是推荐的视频。

    public boolean isRecommendVideo;

    /**
     * This field and the others down to yAxis are not written to the Parcel, so a copy rebuilt
     * from a Parcel has them at their defaults (false, 0).
     */
    public boolean adVideoPlayed;

    public long videoProgress;

    public float cardWidth;
    public float cardHeight;

    public float xAxis;
    public float yAxis;

    @SerializedName("start_logging_url_host")
    public String startLogUrlHost;

    /**
     * Not parcelled either, so an ad restored from a Parcel starts out unexposed again.
     */
    public boolean exposed = false;

    @SerializedName("deeplink_info")
    public DeepLinkInfo deepLinkInfo;

    public FeedAd() {

    }

    /**
     * Each read must match writeToParcel field by field; booleans come back from single bytes,
     * where any non-zero byte means true.
     */
    public FeedAd(Parcel in) {
        adId = in.readString();
        unit = in.readString();
        sellType = in.readString();
        monitorUrls = in.createStringArrayList();
        uri = in.readString();
        desc = in.readString();
        title = in.readString();
        type = in.readString();
        images = in.createStringArrayList();
        layout = in.readInt();
        authorName = in.readString();
        clickTrackUrls = in.createStringArrayList();
        // Nested Parcelables are read with their own class loader; a null written by
        // writeParcelable comes back as null.
        downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        adType = in.readString();
        creativeId = in.readString();
        videoInfo = in.readParcelable(FeedAdVideo.class.getClassLoader());
        impressionType = in.readInt();
        isTopicAd = in.readByte() != 0;
        showAdMark = in.readByte() != 0;
        unitName = in.readString();
        adOwner = in.readParcelable(AdOwner.class.getClassLoader());
        deepLinkInfo = in.readParcelable(DeepLinkInfo.class.getClassLoader());
        // startLogUrlHost is written last, so it is read last here as well.
        startLogUrlHost = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(unit);
        dest.writeString(sellType);
        dest.writeStringList(monitorUrls);
        dest.writeString(uri);
        dest.writeString(desc);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeStringList(images);
        dest.writeInt(layout);
        dest.writeString(authorName);
        dest.writeStringList(clickTrackUrls);
        dest.writeParcelable(downloadInfo, flags);
        dest.writeString(adType);
        dest.writeString(creativeId);
        dest.writeParcelable(videoInfo, flags);
        dest.writeInt(impressionType);
        // Booleans are stored as one byte each: 1 for true and 0 for false.
        dest.writeByte(isTopicAd ? (byte) 1 : 0);
        dest.writeByte(showAdMark ? (byte) 1 : 0);
        dest.writeString(unitName);
        dest.writeParcelable(adOwner, flags);
        dest.writeParcelable(deepLinkInfo, flags);
        dest.writeString(startLogUrlHost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedAd> CREATOR = new Creator<FeedAd>() {
        @Override
        public FeedAd createFromParcel(Parcel in) {
            return new FeedAd(in);
        }

        @Override
        public FeedAd[] newArray(int size) {
            return new FeedAd[size];
        }
    };

    /**
     * Two ads are equal when their adId strings match, so ads with different content but the same
     * id count as duplicates, and two ads with null ids are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FeedAd)) {
            return false;
        }
        return TextUtils.equals(adId, ((FeedAd) obj).adId);
    }

    @Override
    public int hashCode() {
        // Uses only adId so it stays consistent with equals; a null id hashes to 0.
        return adId == null ? 0 : adId.hashCode();
    }

    /**
     * Returns the first image URL, or an empty string, not null, when the list is null or empty.
     */
    public String getImage() {
        if (images != null && images.size() > 0) {
            return images.get(0);
        }
        return "";
    }

    /**
     * Returns null when there is no video info. Otherwise it copies the ad id and each video
     * tracking list reference into a new AdUrls; the lists themselves are shared with videoInfo,
     * not duplicated.
     */
    public AdVideoRecordUtils.AdUrls getAdUrls() {
        if (videoInfo == null) {
            return null;
        }
        AdVideoRecordUtils.AdUrls adUrls = new AdVideoRecordUtils.AdUrls();
        adUrls.id = adId;
        adUrls.videoMonitorUrls = videoInfo.videoMonitorUrls;
        adUrls.videoFirstQuartileUrls = videoInfo.videoFirstQuartileUrls;
        adUrls.videoMidPointUrls = videoInfo.videoMidPointUrls;
        adUrls.videoThirdQuartileUrls = videoInfo.videoThirdQuartileUrls;
        adUrls.videoCompleteUrls = videoInfo.videoCompleteUrls;
        adUrls.videoResumeUrls = videoInfo.videoResumeUrls;
        adUrls.videoPauseUrls = videoInfo.videoPauseUrls;
        adUrls.videoMuteUrls = videoInfo.videoMuteUrls;
        adUrls.videoUnmuteUrls = videoInfo.videoUnmuteUrls;
        return adUrls;
    }

    public boolean isFakeAd() {
        return TextUtils.equals(adType, AD_TYPE_FAKE);
    }
}
