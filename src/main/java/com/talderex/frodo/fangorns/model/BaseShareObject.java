/*
 * Base for shareable and reportable models: it holds the mini-program, screenshot and
 * timeline-share settings read from JSON and gives default answers to the IShareable and
 * IReportAble queries, mostly null or false, for subclasses to override. getShareEventUri
 * delegates to getShareUri, so a subclass that overrides getShareUri changes the event URI as
 * well. Parcelling writes and reads its seven strings in one fixed order. Subclasses call
 * super.writeToParcel and super(in) first and then append their own fields, as BaseFeedableItem
 * does.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseShareObject implements IReportAble, IShareable, Parcelable {

    @SerializedName(value = "mini_program_name")
    public String miniProgramName;

    @SerializedName(value = "mini_program_page")
    public String miniProgramPage;

    @SerializedName(value = "mini_program_cover_url")
    public String miniProgramCoverUrl;

    @SerializedName(value = "screenshot_url")
    public String screenShotUrl;

    @SerializedName(value = "screenshot_type")
    public String screenShotType;

    @SerializedName(value = "screenshot_title")
    public String screenShotTitle;

    @SerializedName(value = "wechat_timeline_share")
    public String wechatTimelineShare;

    /**
     * Presets the timeline share type to "screenshot", so getWechatTimeLineType returns that
     * unless something assigns another value. The Parcel constructor skips this and restores
     * whatever was written, null included.
     */
    public BaseShareObject() {
        this.wechatTimelineShare = "screenshot";
    }

    public String getWXMiniProgramName() {
        return miniProgramName;
    }

    public String getWXMiniProgramCoverUrl() {
        return miniProgramCoverUrl;
    }
    public String getWXMiniProgramPage() {
        return miniProgramPage;
    }

    @Override
    public String getScreenShotUri() {
        return screenShotUrl;
    }

    @Override
    public String getScreenShotType() {
        return screenShotType;
    }

    /**
     * Falls back to the share_build_default string resource only when screenShotTitle is null; an
     * empty title is returned unchanged. context is used only on that fallback path.
     */
    @Override
    public String getScreenShotTitle(Context context) {
        if (screenShotTitle != null) {
            return screenShotTitle;
        }
        return context.getString(R.string.share_build_default);
    }

    @Override
    public String getWechatTimeLineType() {
        return wechatTimelineShare;
    }

    public boolean reshare() {
        return false;
    }

    public boolean shouldAudit() {
        return false;
    }

    public boolean shouldPlayable() {
        return false;
    }

    public String getTopicName() {
        return null;
    }

    public String getTopicId() {
        return null;
    }

    public String getAuthorName() {
        return null;
    }

    @Override
    public String getShareType() {
        return null;
    }

    @Override
    public String getShareId() {
        return null;
    }

    @Override
    public String getShareUri() {
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    /**
     * Delegates to getShareUri rather than reading a field, so it follows any subclass override.
     * Here the result is null unless a subclass overrides it.
     */
    @Override
    public String getShareEventUri() {
        return getShareUri();
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareImage(SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareNativeImagePath(SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareVideoUrl(SharePlatform platform) {
        return null;
    }

    @Override
    public boolean shareToChat() {
        return false;
    }

    @Override
    public boolean shareToStatus() {
        return false;
    }

    @Override
    public boolean copyToClipboard() {
        return false;
    }

    @Override
    public String getReportUri() {
        return null;
    }

    @Override
    public boolean canReport() {
        return false;
    }

    public String getTime() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return null;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.miniProgramName);
        dest.writeString(this.miniProgramPage);
        dest.writeString(this.miniProgramCoverUrl);
        dest.writeString(this.screenShotUrl);
        dest.writeString(this.screenShotType);
        dest.writeString(this.screenShotTitle);
        dest.writeString(this.wechatTimelineShare);
    }

    /**
     * Reads exactly seven strings in the order writeToParcel writes them. Subclass Parcel
     * constructors rely on this constructor consuming precisely those before they read their own
     * fields.
     */
    protected BaseShareObject(Parcel in) {
        this.miniProgramName = in.readString();
        this.miniProgramPage = in.readString();
        this.miniProgramCoverUrl = in.readString();
        this.screenShotUrl = in.readString();
        this.screenShotType = in.readString();
        this.screenShotTitle = in.readString();
        this.wechatTimelineShare = in.readString();
    }

    public static Creator<BaseShareObject> CREATOR = new Creator<BaseShareObject>() {
        @Override
        public BaseShareObject createFromParcel(Parcel source) {
            return new BaseShareObject(source);
        }

        @Override
        public BaseShareObject[] newArray(int size) {
            return new BaseShareObject[size];
        }
    };

}
