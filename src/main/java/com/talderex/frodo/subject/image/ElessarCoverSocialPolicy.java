/*
 * Cover-browser variant of the subject photo policy. It reuses the parent's item building, owner
 * filling and parcelling. It loads more from the item's URI unchanged and sends the home action to
 * the covers screen for that subject. Before starting that screen, it rewrites a numeric subject
 * URI into its covers form.
 */
package com.talderex.frodo.subject.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.ElessarCoversActivity;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElessarCoverSocialPolicy extends LegacySubjectPhotoSocialPolicy {

    public ElessarCoverSocialPolicy(BaseFeedableItem baseMovie) {
        super(baseMovie);
    }

    public ElessarCoverSocialPolicy(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String getLoadMoreRequestUri() {
        // Unlike the parent, no photos segment is appended; the item URI itself is the load-more
        // source.
        if (mBaseFeedableItem == null) return null;

        return mBaseFeedableItem.uri;
    }

    @Override
    public void homeAction(Photo photo) {
        if (mBaseFeedableItem == null) return;

        String subjectUri = mBaseFeedableItem.uri;
        // Turn a plain subject uri into its elessar subject uri
        String pattern = "douban://talderex.com/subject/(\\d+)[/]?(\\?.*)?";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(subjectUri);
        // Only the numeric id is kept: a URI ending in subject/1234/?a=b becomes one ending in
        // elessar/subject/1234. A URI that does not match is passed on unchanged.
        if (m.matches()) {
            subjectUri = "douban://talderex.com/elessar/subject/" + m.group(1);
        }
        // Started from the application context with no attached-activity check, and without the
        // parent's click tracking.
        ElessarCoversActivity.start(AppContext.getApplication(), subjectUri);
    }

    @Override
    public void trackPagerSlide() {
        Tracker.trackPageView(AppContext.getApplication(), "slide_movie_cover");
    }

    @Override
    public String getHomeActionString() {
        return Res.getStringById(R.string.title_check_all_elessar_covers);
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    /**
     * Has its own CREATOR so that unparcelling rebuilds this class rather than the parent.
     */
    public static final Parcelable.Creator<ElessarCoverSocialPolicy> CREATOR = new Parcelable.Creator<ElessarCoverSocialPolicy>() {
        @Override
        public ElessarCoverSocialPolicy createFromParcel(Parcel source) {
            return new ElessarCoverSocialPolicy(source);
        }

        @Override
        public ElessarCoverSocialPolicy[] newArray(int size) {
            return new ElessarCoverSocialPolicy[size];
        }
    };
}
