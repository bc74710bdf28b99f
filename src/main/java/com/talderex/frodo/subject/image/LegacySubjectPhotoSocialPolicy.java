/*
 * Photo-browser policy tied to a single subject item. It builds browser items from photos, loads
 * further photos from the item's URI, opens the item from the home action, and tracks slide,
 * comment and like events. The owner is not set when items are built; fillOwner sets it
 * separately. The item is written to the Parcel after the base class fields and read back in that
 * order, and subclasses reuse this by passing their Parcel up.
 */
package com.talderex.frodo.subject.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacySubjectPhotoSocialPolicy extends DefaultSocialPolicy {

    /**
     * Public and may be null, so load-more, home navigation and fillOwner each check for null
     * first. Subclasses read it directly.
     */
    public BaseFeedableItem mBaseFeedableItem;

    public LegacySubjectPhotoSocialPolicy(BaseFeedableItem baseMovie) {
        this.mBaseFeedableItem = baseMovie;
    }

    public LegacySubjectPhotoSocialPolicy(Parcel parcel) {
        super(parcel);
        mBaseFeedableItem = parcel.readParcelable(BaseFeedableItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mBaseFeedableItem, flags);
    }

    @Override
    public String getLoadMoreRequestUri() {
        if (mBaseFeedableItem == null) return null;
        Uri uri = Uri.parse(mBaseFeedableItem.uri);
        return uri.buildUpon().appendPath("photos").build().toString();
    }

    @Override
    public void homeAction(Photo photo) {
        // Navigation only happens while an activity is attached and there is an item. The
        // page-view event below is tracked either way.
        if(getAttachedActivity() != null && mBaseFeedableItem != null) {
            UriDispatcher.open(getAttachedActivity(), mBaseFeedableItem.uri);
        }
        Tracker.trackPageView(AppContext.getApplication(), "click_enter_movie");
    }


    @Override
    public String getHomeActionString() {
        return AppContext.getApplication().getString(R.string.view_subject);
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    public boolean enableHomeAction() {
        return true;
    }

    @Override
    public void trackPagerSlide() {
        Tracker.trackPageView(AppContext.getApplication(), "slide_next_movie_photo");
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
        item.photo.position = index;
        return item;
    }

    @Override
    public void fillOwner(PhotoBrowserItem item) {
        // Leaves the item untouched when there is no subject item, or when the item or its photo
        // is missing.
        if (mBaseFeedableItem == null) {
            return;
        }
        if (item == null || item.photo == null) {
            return;
        }
        item.photo.owner = mBaseFeedableItem;
    }

    @Override
    public void trackPhotoComment(String id) {
        JSONObject json = new JSONObject();
        // Sends the photo id as a small JSON payload, such as {"photo_id":"99"}. If put throws,
        // the stack trace is printed and no event is sent.
        try {
            json.put("photo_id", id);
            Tracker.trackEvent(AppContext.getApplication(), "check_movie_photo_reply", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackPhotoLike(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("photo_id", id);
            Tracker.trackEvent(AppContext.getApplication(), "click_movie_photo_like", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInitialTotalCount() {
        // Returns the base class's mTotalCount.
        return mTotalCount;
    }

    /**
     * Each subclass declares its own CREATOR, because Android reads this field from the concrete
     * class and would otherwise rebuild a parent instance.
     */
    public static final Parcelable.Creator<LegacySubjectPhotoSocialPolicy> CREATOR = new Parcelable.Creator<LegacySubjectPhotoSocialPolicy>() {
        @Override
        public LegacySubjectPhotoSocialPolicy createFromParcel(Parcel source) {
            return new LegacySubjectPhotoSocialPolicy(source);
        }

        @Override
        public LegacySubjectPhotoSocialPolicy[] newArray(int size) {
            return new LegacySubjectPhotoSocialPolicy[size];
        }
    };
}
