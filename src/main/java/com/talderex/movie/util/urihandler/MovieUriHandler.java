/*
 * Holds two in-app URL actions. One sends the TV hot-list link to the recent-hot subject screen
 * under a fixed collection URL. The other catches links to book, music, event, game, app and drama
 * entries and only shows a toast.
 */
package com.talderex.movie.util.urihandler;

import android.app.Activity;
import android.content.Intent;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.subject.activity.SubjectRecentHotActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MovieUriHandler extends UriHandler {

    static UrlItem showingHotItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // No trailing slash is allowed before the optional query here, unlike the other items.
            return Pattern.compile("douban://talderex.com/tv/showing_hot_list(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent, Intent intent) {
            // The incoming URL is replaced, so any query it carried is lost; the fixed URL uses
            // tv_hot as both event source and fragment.
            url = "douban://talderex.com/collection_lists/tv?event_source=tv_hot&show_movie_tip=true#tv_hot";
            SubjectRecentHotActivity.start(activity, url);
        }
    };

    public static UrlItem redirectItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Matches a numeric id in any of the six categories followed by any suffix, for
            // example /book/42/reviews.
            return Pattern.compile("douban://talderex.com/(book|music|event|game|app|drama)/(\\d+)[/]?(.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent,
                            final Intent intent) {
            // No screen is started; the toast is shown with the application context rather than
            // the activity.
            Toaster.showText(AppContext.getApplication(), "请使用豆瓣App操作", AppContext.getApplication());
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> list = new ArrayList<UrlItem>();
        list.add(showingHotItem);
        list.add(redirectItem);
        return list;
    }
}
