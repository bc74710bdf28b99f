/*
 * Subject-module overrides of the default Fangorns behaviour for photo list titles, share tracking
 * and photo share text. Each method handles celebrity, ceremony or movie owners itself and
 * otherwise falls back to the superclass. The exception is getItemText, which returns null for any
 * other owner. All three methods are final, so subclasses cannot change them.
 */
package com.talderex.frodo.subject.util;

import android.content.Context;

import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class SubjectFangornsInterface extends FangornsFactory.DefaultFangronsInterfaceImpl {

    @Override
    public final String getItemText(BaseFeedableItem owner) {
        if (owner instanceof Celebrity) {
            return AppContext.getApplication().getString(R.string.title_celebrity_photos);
        } else if (owner instanceof Ceremony) {
            return AppContext.getApplication().getString(R.string.title_ceremony_photos);
        }
        // Other owners get null here rather than the superclass's text.
        return null;
    }

    @Override
    public final boolean handleShare(Context context,IShareable shareable, String shareTo) {
        JSONObject params = new JSONObject();
        try {
            // share_to is put before the type checks, so both branches send it, and only a
            // celebrity also adds its id. Returning true ends handling without calling super.
            params.put("share_to", shareTo);
            if (shareable instanceof Celebrity) {
                params.put("celebrity_id", ((Celebrity)shareable).id);
                Tracker.trackEvent(context, "click_celebrity_share", params.toString());
                return true;
            } else if (shareable instanceof Ceremony) {
                Tracker.trackEvent(context, "click_awards_share", params.toString());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any other shareable, and also after any exception, including one thrown by
        // trackEvent.
        return super.handleShare(context, shareable, shareTo);
    }

    @Override
    public final String getPhotoShareText(Context context,
                                    Photo photo,
                                    IShareable.SharePlatform sharePlatform) {
        if (photo.owner instanceof Movie) {
            Movie movie = (Movie)photo.owner;
            // WX_FRIENDS, MOBILE_QQ, WX_TIME_LINE and Q_ZONE share the wx_timeline title and WEIBO
            // has its own. Any other platform, like any non-movie owner, falls through to the
            // superclass text.
            switch (sharePlatform) {
                case WX_FRIENDS:
                case MOBILE_QQ:
                case WX_TIME_LINE:
                case Q_ZONE:
                    return context.getString(com.talderex.frodo.baseproject.R.string.share_movie_photo_wx_timeline_title,
                            movie.title);
                case WEIBO:
                    return context.getString(com.talderex.frodo.baseproject.R.string.share_movie_photo_weibo_title,
                            movie.title);
            }
        }
        return super.getPhotoShareText(context, photo, sharePlatform);
    }
}
