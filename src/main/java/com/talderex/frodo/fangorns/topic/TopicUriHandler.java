/*
 * Routes app-scheme links for a gallery topic, the gallery explore page and the topic intro detail
 * page to their screens. Each of the three static UrlItem objects pairs a regular expression with
 * an execute action. getUrlItems hands them to the UriHandler base in a fixed order: topic,
 * explore, intro.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicUriHandler extends UriHandler {

    /**
     * Matches a topic link with any trailing path and an optional query. execute passes the whole
     * uri on unchanged to TopicUriHelper, which rebuilds it and fetches the topic before any
     * screen opens.
     */
    static UrlItem topicItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/gallery/topic/(.*)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent requestIntent, Intent successIntent) {
            TopicUriHelper.openTopicUri(activity, uri, successIntent);
        }
    };

    static UrlItem exploreItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/gallery/explore[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent requestIntent, Intent successIntent) {
            // Matching again here means execute returns quietly when it is handed a uri that does
            // not fit the explore pattern.
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(uri);
            if (!matcher.matches()) {
                return;
            }
            GalleryHomeActivity.start(activity, uri, requestIntent, successIntent);
        }
    };

    static UrlItem introItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/topic/intro_detail[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent requestIntent, Intent successIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            // A non-matching url opens nothing. A match starts the intro screen with the full url,
            // query included.
            if (!matcher.matches()) {
                return;
            }
            TopicCreateIntroActivity.startIntro(activity, url);
        }
    };

    @Override
    public List<UrlItem> getUrlItems() {
        // A new list is built on each call, but the three items in it are the same shared static
        // objects every time.
        List<UrlItem> urlItems = new ArrayList<>();
        urlItems.add(topicItem);
        urlItems.add(exploreItem);
        urlItems.add(introItem);
        return urlItems;
    }
}
