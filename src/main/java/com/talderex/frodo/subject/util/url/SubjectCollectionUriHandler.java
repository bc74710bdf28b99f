/*
 * Opens MovieShowingActivity for three fixed subject_collection deep links. Each item passes its
 * own integer (0, 1 or 2), the full url and the referer. The shared scheme field builds both the
 * public URI constants and the patterns.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.subject.activity.MovieShowingActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SubjectCollectionUriHandler extends UriHandler {

    /**
     * Not final, but it is read when the class is initialised to build the constants. Each
     * getPattern call reads it again.
     */
    private static String scheme = "douban";

    /**
     * These constants have no trailing slash or query, and they match the patterns of the showing
     * and soon items.
     */
    public static final String movieShowingUri = scheme + "://talderex.com/subject_collection/movie_showing";
    public static final String movieSoonUri = scheme + "://talderex.com/subject_collection/movie_soon";


    static UrlItem movieShowingItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // The optional slash and query let links such as movie_showing/?from=x match.
            return Pattern.compile(scheme +"://talderex.com/subject_collection/movie_showing[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            // The only difference between the three items is this integer: 0 here, 1 for
            // movie_soon and 2 for the monthly recommendation.
            MovieShowingActivity.startWithIdAndUrl(context, 0, url, referer);
        }
    };

    static UrlItem movieSoonItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/subject_collection/movie_soon[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            MovieShowingActivity.startWithIdAndUrl(context, 1, url, referer);
        }
    };


    static UrlItem monthlyRecommendItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/subject_collection/movie_monthly_recommend[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            MovieShowingActivity.startWithIdAndUrl(context, 2, url, referer);
        }
    };

    @Override
    public List<UrlItem> getUrlItems() {
        // A new list is built on each call. The three paths differ in their final segment, so no
        // link matches two items.
        List<UrlItem> list = new ArrayList<>();

        list.add(movieShowingItem);
        list.add(movieSoonItem);
        list.add(monthlyRecommendItem);
        return list;
    }
}
