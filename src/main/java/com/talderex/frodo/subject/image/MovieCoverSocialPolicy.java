/*
 * Adapts the photo viewer to a movie's cover images. Paging requests go to the subject URI with a
 * "covers" segment appended. The home action opens the full covers screen for the subject. That
 * action and each pager swipe record a page view. Instances move through Parcels by way of the
 * inherited Parcel constructor and the CREATOR below.
 */
package com.talderex.frodo.subject.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.MovieCoversActivity;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

public class MovieCoverSocialPolicy extends LegacySubjectPhotoSocialPolicy {
    
    public MovieCoverSocialPolicy(BaseFeedableItem item) {
        super(item);
    }

    public MovieCoverSocialPolicy(Parcel in) {
        super(in);
    }

    /**
     * Returns null when no item is attached. Otherwise appendPath adds one segment, so a subject
     * uri of "/movie/123" becomes "/movie/123/covers".
     */
    @Override
    public String getLoadMoreRequestUri() {
        if (mBaseFeedableItem == null) {
            return null;
        }
        Uri.Builder photoInSubjectBuilder = Uri.parse(mBaseFeedableItem
                .uri).buildUpon().appendPath("covers");
        return photoInSubjectBuilder.build().toString();
    }

    /**
     * The photo argument is ignored, since the covers screen is opened for the whole subject. The
     * screen is started from the application context and the page view is tracked. Without an
     * item, nothing happens.
     */
    @Override
    public void homeAction(Photo photo) {
        if (mBaseFeedableItem == null) {
            return;
        }
        final String subjectUri = mBaseFeedableItem.uri;
        MovieCoversActivity.start(AppContext.getApplication(), subjectUri);
        Tracker.trackPageView(AppContext.getApplication(), "show_all_movie_cover");
    }

    @Override
    public void trackPagerSlide() {
        Tracker.trackPageView(AppContext.getApplication(), "slide_movie_cover");
    }

    @Override
    public String getHomeActionString() {
        return Res.getStringById(R.string.title_check_all_movie_covers);
    }

    /**
     * Rebuilds through the Parcel constructor, so the read order is whatever the parent class
     * defines.
     */
    public static final Parcelable.Creator<MovieCoverSocialPolicy> CREATOR = new Parcelable.Creator<MovieCoverSocialPolicy>() {
        public MovieCoverSocialPolicy createFromParcel(Parcel in) {
            return new MovieCoverSocialPolicy(in);
        }

        public MovieCoverSocialPolicy[] newArray(int size) {
            return new MovieCoverSocialPolicy[size];
        }
    };

}
