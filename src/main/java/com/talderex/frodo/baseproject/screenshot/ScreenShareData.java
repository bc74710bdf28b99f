/*
 * Share data for a captured screenshot file, wrapping the file together with the shareable it was
 * taken from. Every override returns a fixed answer: share type "screen_shot" and timeline type
 * "screenshot", resharing and sharing to status and chat allowed, no audit, and no video URL, link
 * card text, screenshot type or URI, or clipboard copy. The title comes from the inherited
 * screenShotTitle field.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.WrapperShareData;

import java.io.File;

public class ScreenShareData extends WrapperShareData {

    public ScreenShareData(Context context, File file, IShareable iShareable) {
        super(context, file, iShareable);
    }

    public ScreenShareData(Parcel parcel) {
        super(parcel);
    }

    /**
     * Rebuilds instances through the Parcel constructor, so the superclass decides both the read
     * order and the write order of the parcel.
     */
    public static Parcelable.Creator<ScreenShareData> CREATOR = new  Parcelable.Creator(){

        @Override
        public Object[] newArray(int size) {
            return new ScreenShareData[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return new ScreenShareData(source);
        }
    };

    @Override
    public String getShareType() {
        return "screen_shot";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean reshare() {
        return true;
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
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public String getShareVideoUrl(IShareable.SharePlatform platform) {
        return null;
    }

    @Override
    public String getScreenShotTitle(Context context) {
        return this.screenShotTitle;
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
    public String getScreenShotType() {
        return null;
    }

    @Override
    public String getScreenShotUri() {
        return null;
    }

    @Override
    public boolean copyToClipboard() {
        return false;
    }

    @Override
    public String getWechatTimeLineType() {
        return "screenshot";
    }
}
