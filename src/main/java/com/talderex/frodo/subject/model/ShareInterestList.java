/*
 * Wraps a LegacySubject so that its interest list can be shared. Most share answers are delegated
 * to the subject. The share URI, event URI, share URL and web URL are the subject's own with an
 * "interests" path segment added by appendType. The title is built from the subject's type name,
 * title and rating text, with a separate template for WEIBO. Only the subject is parceled, and
 * link-card texts, images, the video URL and mini-program fields are all null.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;

public class ShareInterestList extends BaseShareObject{

    /**
     * Set by both constructors and must be non-null, because every delegating method and
     * appendType caller dereferences it.
     */
    final LegacySubject subject;

    public ShareInterestList(LegacySubject subject) {
        this.subject = subject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(subject, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getShareType() {
        return "interests";
    }

    @Override
    public String getShareUri() {
        // The share URI and the event URI are built the same way, so both end in the same
        // "interests" segment.
        return appendType(subject.getUri(), getShareType());
    }

    @Override
    public String getShareEventUri() {
        return appendType(subject.getUri(), getShareType());
    }

    @Override
    public String getShareId() {
        return subject.getShareId();
    }

    @Override
    public boolean shareToChat() {
        return subject.shareToChat();
    }

    @Override
    public boolean copyToClipboard() {
        return false;
    }

    @Override
    public boolean reshare() {
        return subject.reshare();
    }

    @Override
    public boolean shareToStatus() {
        return subject.shareToStatus();
    }

    @Override
    public String getShareTitle(Context context,
                                IShareable.SharePlatform platform) {
        // The type label is a string resource looked up from the subject's type, and the rating
        // text comes from the subject's own getRatingStr.
        String type = context.getString(Utils.getTypeNameResId(subject.type));
        String ratingStr = subject.getRatingStr(context);
        switch (platform) {
            case WEIBO:
                return context.getString(R.string.share_weibo_interests_list_title, type, subject.title, ratingStr);
            default:
                return  context.getString(R.string.share_interests_list_title, type, subject.title, ratingStr);
        }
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
    public String getShareImage(IShareable.SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return subject.getShareDescription(context, platform);
    }

    @Override
    public String getShareUrl() {
        return appendType(subject.getShareUrl(), getShareType());
    }

    @Override
    public String getUrl() {
        return appendType(subject.getUrl(), getShareType());
    }

    @Override
    public String getShareNativeImagePath(IShareable.SharePlatform platform){
        return null;
    }

    /**
     * A null or empty url yields just the type, e.g. "interests". Otherwise the type is appended
     * as one more path segment, so a path ending in subject/1 becomes subject/1/interests, and any
     * query stays after the path.
     */
    private String appendType(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return type;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(type);
        return builder.toString();
    }

    @Override
    public String getScreenShotUri() {
        return getShareUri();
    }

    @Override
    public String getScreenShotType() {
        return getShareType();
    }

    @Override
    public String getScreenShotTitle(Context context) {
        return context.getString(com.talderex.frodo.baseproject.R.string.share_build_poster);
    }

    @Override
    public boolean shouldAudit() {
        return false;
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
    public String getShareVideoUrl(final IShareable.SharePlatform platform) {
        return null;
    }

    /**
     * Rebuilds the wrapper through the Parcel constructor, which reads back only the subject
     * written by writeToParcel.
     */
    public static Parcelable.Creator<ShareInterestList> CREATOR = new Parcelable.Creator<ShareInterestList>(){

        @Override
        public ShareInterestList createFromParcel(Parcel in) {
            return new ShareInterestList(in);
        }

        @Override
        public ShareInterestList[] newArray(int size) {
            return new ShareInterestList[size];
        }
    };

    public ShareInterestList(Parcel in) {
        subject = in.readParcelable(LegacySubject.class.getClassLoader());
    }
}
