/*
 * Maps in-app scheme URLs, plus one web photo URL, to screens. Each UrlItem pairs a regex from
 * getPattern with an execute action that starts an activity, and getUrlItems hands the five items
 * to the UriHandler base class. Most actions pass the raw URL and the incoming intent straight to
 * the target screen. The web photo item first rewrites its URL into the in-app photo form, and the
 * profile item reads one query parameter.
 */
package com.talderex.movie.util.urihandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.movie.activity.DouListActivity;
import com.talderex.movie.activity.MainActivity;
import com.talderex.movie.activity.ProfileEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUriHandler extends UriHandler {

    public static UrlItem mainItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Accepts the bare root with an optional trailing slash and an optional query, such as
            // the root followed by "/?x=1".
            return Pattern.compile("douban://talderex.com[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent,
                            final Intent intent) {
            Intent mainIntent = new Intent(activity, MainActivity.class);
            // Nothing from the matched URL or either intent is forwarded; the main screen is
            // started with the new-task flag only.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mainIntent);
        }
    };

    static UrlItem doulistItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // The doulist id is one or more word characters, and the whole URL and intent go on to
            // DouListActivity unchanged.
            return Pattern.compile("douban://talderex.com/doulist/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent, final Intent intent) {
            DouListActivity.start(activity, url, intent);
        }
    };


    static UrlItem photoItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/photo/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent, Intent intent) {
            SociableImageActivity.launchWithIntent(activity, url, intent);
        }
    };

    static UrlItem webPhotoItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/photos/photo/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent, Intent intent) {
            // Group 1 is the http or https scheme and group 2 is the numeric photo id.
            Pattern pattern = Pattern.compile("(http|https)://www.douban.com/photos/photo/(\\d+)[/]?(\\?.*)?");
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                // For a URL ending in /photos/photo/123/?x=1, group 2 is "123" and the rewrite
                // gives the in-app photo/123 URL, which photoItem's pattern also matches; the
                // query is dropped, and a URL that does not match launches nothing.
                url = String.format("douban://talderex.com/photo/%1$s", matcher.group(2));
                SociableImageActivity.launchWithIntent(activity, url, intent);
            }
        }
    };

    /**
     * The profile editor, opened by PostContentHelper and AccountWebFragment; "source=guide" opens
     * it as the sign-up guide.
     */
    static UrlItem editProfileItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/edit_profile[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent referIntent, Intent intent) {
            // getQueryParameter gives null when source is absent, and "guide".equals(null) is
            // false, so only source=guide opens the guide mode.
            ProfileEditActivity.start(activity, "guide".equals(Uri.parse(url).getQueryParameter("source")));
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        // Builds a fresh list on every call, holding the static items in this order.
        List<UrlItem> list = new ArrayList<>();
        list.add(mainItem);
        list.add(doulistItem);
        list.add(photoItem);
        list.add(webPhotoItem);
        list.add(editProfileItem);
        return list;
    }
}
