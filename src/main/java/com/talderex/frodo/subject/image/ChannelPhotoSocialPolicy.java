/*
 * Photo-browser policy for a channel's photos. Items are built from the photo alone, more pages
 * come from a path relative to the channel, and the home action follows the photo's own owner URI
 * rather than the channel. Sharing is off, while social features, load-more and the home action
 * are on. The channel id is the only state added to the base class, and it is parcelled after the
 * base fields.
 */
package com.talderex.frodo.subject.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;

public class ChannelPhotoSocialPolicy extends DefaultSocialPolicy {
    /**
     * Public and mutable. A null or empty id turns the load-more path into null.
     */
    public String mChannelId;

    public ChannelPhotoSocialPolicy(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public ChannelPhotoSocialPolicy(Parcel parcel) {
        super(parcel);
        // Must read in the same order writeToParcel writes: base fields first, then the id.
        mChannelId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mChannelId);
    }

    @Override
    public boolean canShare() {
        return false;
    }

    @Override
    public PhotoBrowserItem buildPhotoBrowserItem(Photo target) {
        PhotoBrowserItem item = PhotoBrowserItem.build(target.image);
        item.photo = target.sample();
        item.desc = target.description;
        return item;
    }

    @Override
    public PhotoBrowserItem buildPhotoBrowserItem(Photo target, int index) {
        PhotoBrowserItem item = PhotoBrowserItem.build(target.image);
        item.photo = target.sample();
        item.desc = target.description;
        // Records the index on the sampled photo rather than on the item.
        item.photo.position = index;
        return item;
    }

    @Override
    public void homeAction(Photo photo) {
        // Skips navigation when the photo or its owner URI is missing or empty.
        if (photo != null && !TextUtils.isEmpty(photo.ownerUri)) {
            Utils.openUri(photo.ownerUri);
        }
    }

    @Override
    public String getHomeActionString() {
        return AppContext.getApplication().getString(R.string.channel_photo_action);
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    public String getLoadMoreRequestUri() {
        // For example, id 42 gives /lembas/channel/42/photos, and a null or empty id gives null.
        return TextUtils.isEmpty(mChannelId) ? null : "/lembas/channel/" + mChannelId.toString() + "/photos";
    }

    @Override
    public int getInitialTotalCount() {
        // mTotalCount belongs to the base class, so the starting total is whatever the base has
        // stored.
        return mTotalCount;
    }

    @Override
    public boolean enableSociable() {
        return true;
    }

    @Override
    public boolean enableHomeAction() {
        return true;
    }

    public static final Parcelable.Creator<ChannelPhotoSocialPolicy> CREATOR = new Parcelable.Creator<ChannelPhotoSocialPolicy>() {
        @Override
        public ChannelPhotoSocialPolicy createFromParcel(Parcel source) {
            return new ChannelPhotoSocialPolicy(source);
        }

        @Override
        public ChannelPhotoSocialPolicy[] newArray(int size) {
            return new ChannelPhotoSocialPolicy[size];
        }
    };
}
