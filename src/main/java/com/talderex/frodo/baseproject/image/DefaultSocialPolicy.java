/*
 * Supplies defaults for SociablePolicy. Home action, load-more, reporting and cover setting are
 * off, the tracking, delete and owner hooks do nothing, and sharing follows enableSociable, which
 * is true. Its real work is turning Photo lists into PhotoBrowserItems, optionally numbered from a
 * start position, and holding a weak reference to an attached activity. Only mTotalCount is
 * written to a Parcel, so after unparcelling getAttachedActivity returns null until
 * attachToActivity is called again.
 */
package com.talderex.frodo.baseproject.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DefaultSocialPolicy implements SociablePolicy, IReportAble {
    /**
     * Weak so the policy does not keep the activity from being garbage collected; get() then
     * returns null.
     */
    WeakReference<BaseActivity> mContext;

    /**
     * -1 until setTotalCount is called; it is returned as the initial total and is the only value
     * written to a parcel.
     */
    protected int mTotalCount = -1;

    @Override
    public boolean positionValid() {
        return false;
    }

    @Override
    public void trackPagerSlide() {

    }

    @Override
    public void trackPhotoComment(String photoId) {

    }

    @Override
    public void trackPhotoLike(String photoId) {

    }

    @Override
    public void homeAction(Photo photo) {

    }

    @Override
    public String getHomeActionString() {
        return null;
    }

    @Override
    public boolean enableHomeAction() {
        return false;
    }

    @Override
    public boolean enableLoadMore() {
        return false;
    }

    @Override
    public String getLoadMoreRequestUri() {
        return null;
    }

    @Override
    public boolean enableSociable() {
        return true;
    }

    @Override
    public boolean canReport() {
        return false;
    }

    @Override
    public boolean canShare() {
        // A subclass that turns off enableSociable turns off sharing as well.
        return enableSociable();
    }

    @Override
    public PhotoBrowserItem buildPhotoBrowserItem(Photo photo) {
        PhotoBrowserItem item = PhotoBrowserItem.build(photo.image);
        item.desc = photo.description;
        item.photo = photo.sample();
        return item;
    }

    @Override
    public ArrayList<PhotoBrowserItem> buildPhotosBrowserItems(ArrayList<Photo> photos) {
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (photos == null) {
            return items;
        }

        for (Photo item : photos) {
            items.add(buildPhotoBrowserItem(item));
        }
        return items;
    }

    @Override
    public PhotoBrowserItem buildPhotoBrowserItem(Photo photo, int position) {
        PhotoBrowserItem item = PhotoBrowserItem.build(photo.image);
        item.desc = photo.description;
        item.photo = photo.sample();
        // The position is set on the sampled photo the item holds, so each item carries its own
        // index.
        item.photo.position = position;
        return item;
    }

    @Override
    public ArrayList<PhotoBrowserItem> buildPhotosBrowserItems(ArrayList<Photo> photos, int start) {
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        if (photos == null) {
            return items;
        }

        for (Photo item : photos) {
            // start++ numbers items one after another, so start 10 with three photos gives
            // positions 10, 11 and 12.
            items.add(buildPhotoBrowserItem(item, start++));
        }
        return items;
    }

    @Override
    public void attachToActivity(BaseActivity context) {
        // A null activity keeps the earlier reference rather than clearing it.
        if (context != null) {
            mContext = new WeakReference<>(context);
        }
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public int getInitialTotalCount() {
        return mTotalCount;
    }

    @Override
    public boolean canSetCover() {
        return false;
    }

    @Override
    public void setCover(Photo cover) {

    }

    @Override
    public String getReportUri() {
        return null;
    }

    @Override
    public void fillOwner(PhotoBrowserItem photo) {

    }

    @Override
    public void deletePhoto(Photo photo) {

    }

    public DefaultSocialPolicy() {
    }

    public BaseActivity getAttachedActivity() {
        if (mContext != null) {
            return mContext.get();
        }

        return null;
    }

    public DefaultSocialPolicy(Parcel in) {
        // Reads the single int that writeToParcel writes; any added field must be read in the same
        // order it is written.
        mTotalCount = in.readInt();
    }

    public static final Parcelable.Creator<DefaultSocialPolicy> CREATOR = new Parcelable.Creator<DefaultSocialPolicy>() {
        public DefaultSocialPolicy createFromParcel(Parcel in) {
            return new DefaultSocialPolicy(in);
        }

        public DefaultSocialPolicy[] newArray(int size) {
            return new DefaultSocialPolicy[size];
        }
    };

    /**
     * Returns this so the call can be chained after construction.
     */
    public DefaultSocialPolicy setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        return this;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotalCount);
    }
}
