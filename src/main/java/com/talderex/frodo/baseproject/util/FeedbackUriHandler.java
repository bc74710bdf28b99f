/*
 * Maps the app's feedback deep links to the feedback screens. Each UrlItem pairs a regular
 * expression with the activity launch for URLs it matches, and getUrlItems hands the set to the
 * UriHandler base class.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.feedback.activity.FeedbackActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackDetailActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackItemsActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackPostActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedbackUriHandler extends UriHandler {
    static final String TAG = "FeedbackUriHandler";

    /**
     * Only this item passes the fallback intent on to its activity; the other items use just the
     * activity and the URL.
     */
    static UrlItem postItem = new UrlItem() {
        @Override
        public void execute(Activity activity, String url, Intent intent, Intent fallback) {
            FeedbackPostActivity.startFromUriWithIntent(activity, url, fallback);
        }

        @Override
        public Pattern getPattern() {
            // Each call compiles a new Pattern. Both the trailing slash and a query string
            // starting with ? are optional.
            return Pattern.compile("douban://talderex.com/feedback/post[/]?(\\?.*)?");
        }
    };

    static UrlItem feedItem = new UrlItem() {
        @Override
        public void execute(Activity activity, String url, Intent intent, Intent fallback) {
            FeedbackActivity.launch(activity, url);
        }

        @Override
        public Pattern getPattern() {
            // As a whole-string match this cannot extend past feedback without a ?, so the post,
            // mine and question paths do not satisfy it.
            return Pattern.compile("douban://talderex.com/feedback[/]?(\\?.*)?");
        }
    };

    static UrlItem mineItem = new UrlItem() {
        @Override
        public void execute(Activity activity, String url, Intent intent, Intent fallback) {
            FeedbackItemsActivity.launch(activity, url);
        }

        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/feedback/mine[/]?(\\?.*)?");
        }
    };

    static UrlItem feedbackQuestionItem = new UrlItem() {
        @Override
        public void execute(Activity activity, String url, Intent intent, Intent fallback) {
            FeedbackDetailActivity.startWithUri(activity, url);
        }

        @Override
        public Pattern getPattern() {
            // The id after question/ is captured as group 1 and must be one or more word
            // characters, as in feedback/question/abc123?from=x.
            String regStr = "douban://talderex.com/feedback/question/([\\w\\d]+)[/]?(\\?.*)?";
            return Pattern.compile(regStr);
        }
    };

    @Override
    public List<UrlItem> getUrlItems() {
        // A new list is built on each call, with the question, mine and post items placed ahead of
        // the bare feedback item.
        List<UrlItem> urlItems = new ArrayList<>();
        urlItems.add(feedbackQuestionItem);
        urlItems.add(mineItem);
        urlItems.add(postItem);
        urlItems.add(feedItem);
        return urlItems;
    }
}
