/*
 * Handles web links to a gallery topic by rewriting them to the app-scheme topic link and opening
 * the topics screen directly, without the network lookup that the app-scheme handler performs.
 * Only event_source is carried over from the web link's query, and inviter is not.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TopicUrlHandler extends UrlHandler {

    static UriHandler.UrlItem topicUrlItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            // Accepts http or https with either host prefix. The captured groups are not read,
            // because execute parses the url again with Uri.
            return Pattern.compile("(http|https)://(www|m).douban.com/gallery/topic/(.*)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent requestIntent, Intent successIntent) {
            final Uri parse = Uri.parse(url);
            int lastNew = -1;
            String path = parse.getEncodedPath();

            if (!TextUtils.isEmpty(path)) {
                // Follows the same "/new" rule as the app-scheme helper: a suffix found at a
                // positive index is cut off and selects tab index 1.
                lastNew = path.lastIndexOf("/new");
                if (lastNew > 0) {
                    path = path.substring(0, lastNew);
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                String eventSource = parse.getQueryParameter("event_source");
                Uri.Builder builder = new Uri.Builder().scheme("douban").
                        authority("talderex.com");
                if (eventSource != null) {
                    builder.appendQueryParameter("event_source", eventSource);
                }
                Uri result = builder.appendEncodedPath(path).build();

                // This runs only for a non-empty path, so a link without one opens nothing.
                TopicsActivity.startTopicWithIntent(activity, result.toString(), lastNew > 0 ? 1 : 0, successIntent);
            }

        }
    };

    @Override
    public List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> urlItems = new ArrayList<>();
        urlItems.add(topicUrlItem);
        return urlItems;
    }

}
