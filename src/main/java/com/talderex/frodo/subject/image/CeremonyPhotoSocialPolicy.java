/*
 * Photo-browser policy for a ceremony's photos. It loads more pages from the ceremony's URI,
 * offers a home action that opens the ceremony, and sets the ceremony as owner of each built item.
 * The ceremony travels with the policy through Parcel. It is written after the base class fields
 * and read back in the same order by the Parcel constructor that CREATOR calls.
 */
package com.talderex.frodo.subject.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;

public class CeremonyPhotoSocialPolicy extends DefaultSocialPolicy {

    /**
     * May be null. Load-more then returns null, the home action does nothing, and built items get
     * a null owner.
     */
    Ceremony mCeremony;

    public CeremonyPhotoSocialPolicy(Ceremony ceremony) {
        this.mCeremony = ceremony;
    }

    public CeremonyPhotoSocialPolicy(Parcel parcel) {
        super(parcel);
        // Must read in the order writeToParcel writes: base fields first, then the ceremony.
        mCeremony = parcel.readParcelable(Ceremony.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mCeremony, flags);
    }

    @Override
    public String getLoadMoreRequestUri() {
        if (mCeremony == null) return null;
        Uri uri = Uri.parse(mCeremony.uri);
        return uri.buildUpon().appendPath("photos").build().toString();
    }

    @Override
    public void homeAction(Photo photo) {
        // Opens the ceremony page only while an activity is attached and a ceremony is set.
        if (getAttachedActivity() != null && mCeremony != null) {
            UriDispatcher.open(getAttachedActivity(), mCeremony.uri);
        }
    }


    @Override
    public String getHomeActionString() {
        return AppContext.getApplication().getString(R.string.check_ceremony);
    }

    @Override
    public boolean positionValid() {
        return false;
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    public boolean enableHomeAction() {
        return true;
    }

    /**
     * Slide, comment and like events are not tracked for this policy.
     */
    @Override
    public void trackPagerSlide() {

    }

    @Override
    public PhotoBrowserItem buildPhotoBrowserItem(Photo target) {
        PhotoBrowserItem item = PhotoBrowserItem.build(target.image);
        item.photo = target.sample();
        item.desc = target.description;
        // The owner is set here, when the item is built, rather than through a separate
        // owner-filling step.
        item.photo.owner = mCeremony;
        return item;
    }

    @Override
    public void trackPhotoComment(String id) {

    }

    @Override
    public void trackPhotoLike(String id) {

    }

    public static final Parcelable.Creator<CeremonyPhotoSocialPolicy> CREATOR = new Parcelable.Creator<CeremonyPhotoSocialPolicy>() {
        @Override
        public CeremonyPhotoSocialPolicy createFromParcel(Parcel source) {
            return new CeremonyPhotoSocialPolicy(source);
        }

        @Override
        public CeremonyPhotoSocialPolicy[] newArray(int size) {
            return new CeremonyPhotoSocialPolicy[size];
        }
    };
}
