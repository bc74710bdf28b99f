package com.talderex.frodo.group;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.richedit.GroupTopicEditorActivity;
import com.talderex.frodo.uri.UriBuilder;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupUrlHandler extends UrlHandler {
    static final String TAG = "GroupUrlHandler";
    static UriHandler.UrlItem topicUrlItem = new UriHandler.UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|m).douban.com/group/topic/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String topicId = matcher.group(3);
                GroupTopicActivity.startWithIntent(activity, GroupUriBuilder.buildUrl(
                        GroupUriBuilder.TYPE_TOPIC, topicId),
                        sourceIntent);
            }
        }
    };

    /**
     * The tail allows only an optional slash and query. Paths such as /group/topic/42 or
     * /group/abc/new_topic therefore do not match this item, though /group/topic with no id does,
     * with "topic" as the name.
     */
    static UriHandler.UrlItem groupUrlItem = new UriHandler.UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|m).douban.com/group/(\\d+|[a-zA-Z][\\w.-]*)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String groupId = matcher.group(3);
                GroupDetailActivity.startByUri(activity, GroupUriBuilder.buildUrl(
                        GroupUriBuilder.TYPE_GROUP, groupId),
                        sourceIntent);
            }
        }
    };

    /**
     * Unlike the app-scheme new_topic pattern, this one also accepts a group name, which is passed
     * to the editor as given.
     */
    static UriHandler.UrlItem newTopicUrlItem = new UriHandler.UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|m).douban.com/group/(\\d+|[a-zA-Z][\\w.-]*)/new_topic[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                GroupTopicEditorActivity.startNewTopicInGroup(activity, matcher.group(3));
            }
        }
    };

    private static GroupUriBuilder uriBuilder = new GroupUriBuilder();

    @Override
    public final List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> searchUrlItems = new ArrayList<>();
        searchUrlItems.add(topicUrlItem); // group topic
        searchUrlItems.add(groupUrlItem); //group
        searchUrlItems.add(newTopicUrlItem);
        return searchUrlItems;
    }

    final static class GroupUriBuilder extends UriBuilder {
        public final static int TYPE_GROUP = 1;
        public final static int TYPE_TOPIC = 2;

        /**
         * Only args[0] is used. Calling with no args throws ArrayIndexOutOfBoundsException, and
         * any type other than TYPE_GROUP or TYPE_TOPIC returns null.
         */
        public static String buildUrl(int type, String... args) {
            switch(type) {
                case TYPE_GROUP:
                    return String.format("douban://talderex.com/group/%1$s", args[0]);
                case TYPE_TOPIC:
                    return String.format("douban://talderex.com/group/topic/%1$s", args[0]);
                default:
                    return null;
            }
        }
    }
}
