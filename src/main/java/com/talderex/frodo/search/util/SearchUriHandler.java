/*
 * Maps search deep links to screens. getUrlItems returns two UrlItems, each pairing a regex with
 * the action run for a URL that matches it. The result-list route reads the 't' and 'q' query
 * parameters to open one type's list; the other route hands the whole URL to the search screen.
 */
package com.talderex.frodo.search.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.activity.NewSearchResultListActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Routes of the search module: the search screen (with or without results) and the result list of
 * one type.
 */
public class SearchUriHandler extends UriHandler {

    static UrlItem searchResultListItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Matches the result-list path, with or without a query string after it.
            return Pattern.compile("douban://talderex.com/search/result/all(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent sendIntent) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("t");
            // The type is passed for two parameters at once; a missing t or q parameter arrives as
            // null.
            NewSearchResultListActivity.start(activity, type, type, uri.getQueryParameter("q"));
        }
    };

    static UrlItem searchItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Matches the search path, optionally followed by /result and a trailing slash, with
            // or without a query string.
            return Pattern.compile("douban://talderex.com/search(/result)?[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent sendIntent) {
            NewSearchActivity.startFromUri(activity, url, sendIntent);
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> items = new ArrayList<>();
        items.add(searchResultListItem);
        items.add(searchItem);
        return items;
    }
}
