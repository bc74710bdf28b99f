package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.activity.MovieShowingActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectCollctionUrlHandler extends UrlHandler {

    static UriHandler.UrlItem appTopicItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            // Group 1 is the scheme and group 2 is the topic id; anything after the id is
            // accepted.
            return Pattern.compile("(http|https)://m.douban.com/app_topic/([\\w\\d]+)[/]?.*");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            Matcher matcher = Pattern.compile("(http|https)://m.douban.com/app_topic/([\\w\\d]+)[/]?.*").matcher(url);
            if (matcher.matches()) {
                String id = matcher.group(2);
                if (id.equals("movie_showing")) {
                    MovieShowingActivity.start(context, referer);
                } else {
                    String uri = String.format("douban://talderex.com/subject_collection/%1$s", id);
                    Utils.openUri(uri);
                }
            }
        }
    };

    @Override
    public List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> list = new ArrayList<>();
        list.add(appTopicItem);
        return list;
    }

}
