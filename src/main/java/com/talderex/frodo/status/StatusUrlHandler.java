package com.talderex.frodo.status;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.status.activity.HashtagActivity;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.uri.UriBuilder;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusUrlHandler extends UrlHandler {

    private static StatusUriBuilder uriBuilder = new StatusUriBuilder();

    static UriHandler.UrlItem peopleStatusItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/people/\\S+/status/(\\d+)[/]?.*");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (m.matches()) {
                String statusId = m.group(2);
                StatusDetailActivity.launchWithIntent(activity, statusId, StatusUriBuilder.build(1, statusId), to);
            }
        }
    };

    static UriHandler.UrlItem peopleStatusPosItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/people/\\S+/status/(\\d+)\\?pos=(\\d+).*");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (m.matches()) {
                String statusId = m.group(2);
                int position = 0;
                if (m.groupCount() >= 3) {
                    try {
                        position = Integer.valueOf(m.group(3));
                    } catch (NumberFormatException ignored) {
                    }
                }

                StatusDetailActivity.launchWithIntent(activity, statusId, StatusUriBuilder.build(2, statusId, String.valueOf(position)), to);
            }
        }
    };

    static UriHandler.UrlItem updateTopicItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.talderex.com/update/topic/(.*)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {

            if (Uri.parse(uri).getLastPathSegment() == null) {
                return;
            }
            String hashtag = Uri.parse(uri).getLastPathSegment();
            HashtagActivity.start(activity, hashtag, StatusUriBuilder.build(3, hashtag), to);
        }
    };

    static UriHandler.UrlItem hashtagItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.talderex.com/hashtag/(.*)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {

            // Works the same as updateTopicItem, for hashtag links on the mobile host.
            if(Uri.parse(uri).getLastPathSegment()==null){
                return;
            }
            String hashtag = Uri.parse(uri).getLastPathSegment();
            HashtagActivity.start(activity, hashtag, StatusUriBuilder.build(3, hashtag), to);
        }
    };

    static UriHandler.UrlItem mobilePeopleStatusItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.douban.com/people/\\S+/status/(\\d+)[/]?.*");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (m.matches()) {
                String statusId = m.group(2);
                StatusDetailActivity.launchWithIntent(activity, statusId, StatusUriBuilder.build(1, statusId), to);
            }
        }
    };

    @Override
    public final List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> items = new ArrayList<>();
        items.add(peopleStatusItem);
        items.add(peopleStatusPosItem);
        items.add(updateTopicItem);
        items.add(hashtagItem);
        items.add(mobilePeopleStatusItem);
        return items;
    }

    final static class StatusUriBuilder extends UriBuilder {

        /**
         * Type 1 needs one id (the status), type 2 needs two (status and position), and type 3
         * needs one (the topic name). Callers must pass at least that many ids, and any other type
         * gives null.
         */
        public static String build(int type, String ...ids){
            switch (type){
                case 1:
                    return String.format("douban://talderex.com/status/%1$s", ids[0]);
                case 2:
                    return String.format("douban://talderex.com/status/%1$s/comments?pos=%2$s", ids[0], ids[1]);

                case 3:
                    return String.format("douban://talderex.com/status/topic?name=%1$s", ids[0]);
            }
            return null;
        }
    }
}
