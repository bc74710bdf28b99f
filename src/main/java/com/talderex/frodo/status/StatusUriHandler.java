package com.talderex.frodo.status;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.status.activity.HashtagActivity;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.activity.StatusNotificationActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusUriHandler extends UriHandler {

    static UrlItem notificationsItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/notifications[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            StatusNotificationActivity.launch(activity, uri, to);
        }
    };

    static UrlItem commentsItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/(\\d+)/comments[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            String statusId = "";
            if (m.matches()) {
                statusId = m.group(1);
            }
            uri = uri.replace("/comments", "");
            Uri uri1 = Uri.parse(uri);
            String pos = uri1.getQueryParameter("pos");
            int position = 0;
            if (!TextUtils.isEmpty(pos)) {
                try {
                    position = Integer.parseInt(pos);
                } catch (NumberFormatException ignored) {
                }
            }

            // If the page shown now has the same path as this status, the open page is told
            // through the bus to show its comments instead of a second detail screen being
            // launched. pos is sent only when it is above 0.
            String currentUri = PageFlowStats.currentUri;

            if (!TextUtils.isEmpty(currentUri) && com.talderex.frodo.baseproject.util.Utils.isSameUrlPath(
                    Uri.parse(currentUri).getPath(), Uri.parse(uri).getPath())) {
                Bundle bundle = new Bundle();
                bundle.putString("uri", uri);
                bundle.putString("ugc_type", "comments");
                if (position > 0) {
                    bundle.putInt("pos", position);
                }
                BusProvider.getBus().post(new BusProvider.BusEvent(1127, bundle));
            } else {
                StatusDetailActivity.launchWithPosition(activity, statusId, position, "comments", uri, to);
            }
        }
    };

    static UrlItem statusItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/(\\d+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (!m.matches()) {
                return;
            }
            String statusId = m.group(1);
            // Only fragments starting with comments, reactions, reshares or collections take this
            // branch; any other fragment falls through to the plain handling below.
            String fragment = Uri.parse(uri).getEncodedFragment();
            if (!TextUtils.isEmpty(fragment) && (fragment.startsWith("comments") || fragment.startsWith("reactions") || fragment.startsWith("reshares") || fragment.startsWith("collections"))) {
                // For .../status/42#comments the # turns into /, which lets pos be read as a query
                // and gives .../status/42/comments. Removing the fragment text then leaves uri1 as
                // .../status/42/, and the whole fragment is passed on as the ugc_type.
                uri = uri.replaceFirst("#", "/");
                String pos = Uri.parse(uri).getQueryParameter("pos");
                int position = 0;
                String uri1 = uri.replace(fragment, "");
                if (!TextUtils.isEmpty(pos)) {
                    try {
                        position = Integer.parseInt(pos);
                    } catch (NumberFormatException e) {

                    }

                }

                String currentUri = PageFlowStats.currentUri;
                if (!TextUtils.isEmpty(currentUri) && com.talderex.frodo.baseproject.util.Utils.isSameUrlPath(
                        Uri.parse(currentUri).getPath(), Uri.parse(uri1).getPath())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", uri1);
                    bundle.putString("ugc_type", fragment);
                    if (position > 0) {
                        bundle.putInt("pos", position);
                    }
                    BusProvider.getBus().post(new BusProvider.BusEvent(1127, bundle));
                } else {
                    StatusDetailActivity.launchWithPosition(activity, statusId, position, fragment, uri1, to);
                }
                return;
            }


            // Without a section fragment, a pos query still opens the comments at that position,
            // and without pos the detail opens normally.
            String pos = Uri.parse(uri).getQueryParameter("pos");
            if (!TextUtils.isEmpty(pos)) {
                int position = 0;
                try {
                    position = Integer.parseInt(pos);
                } catch (NumberFormatException e) {

                }
                StatusDetailActivity.launchWithPosition(activity, statusId, position, "comments", uri, to);
            } else {
                StatusDetailActivity.launchWithIntent(activity, statusId, uri, to);
            }
        }
    };

    static UrlItem reshareStatusesItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/(\\d+)/reshares_statuses[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (!m.matches()) {
                return;
            }
            String statusId = m.group(1);
            // The full uri, reshares_statuses part included, is handed to the detail screen.
            StatusDetailActivity.launchWithIntent(activity, statusId, uri, to);
        }
    };

    public static UrlItem topicItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/topic[/]?(\\?name=(.*))?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Uri uri1= Uri.parse(uri);
            String name = uri1.getQueryParameter("name");
            // Only the name query value is used; without one nothing opens.
            if (!TextUtils.isEmpty(name)) {
                HashtagActivity.start(activity, name, uri, to);
            }
        }
    };

    static UrlItem createStatusItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/status/create_status[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            if (Uri.parse(uri) == null) {
                return;
            }
            // A topic query wins over the gallery topic values. A gallery topic needs both id and
            // name, and when neither case is met nothing opens.
            String hashtag = Uri.parse(uri).getQueryParameter("topic");
            if (!TextUtils.isEmpty(hashtag)) {
                StatusEditActivity.startWithHashtag(activity, 2, hashtag , uri);
                return;
            }
            String topicId = Uri.parse(uri).getQueryParameter("gallery_topic_id");
            String topicName = Uri.parse(uri).getQueryParameter("gallery_topic_name");
            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
                StatusEditActivity.startWithTopic(activity, 2, topicName, uri, topicId);
            }
        }
    };

    static UrlItem reshareItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/reshare[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent from, Intent to) {
            Pattern p = getPattern();
            Matcher m = p.matcher(uri);
            if (m.matches()) {
                // The whole uri goes to the editor unchanged. Utils.buildReshareUri builds URIs of
                // this form, with the status fields as query values.
                StatusEditActivity.startWithUri(activity, uri);
            }
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        // A new list is built on every call.
        List<UrlItem> items = new ArrayList<>();
        items.add(notificationsItem);
        items.add(commentsItem);
        items.add(statusItem);
        items.add(reshareStatusesItem);
        items.add(topicItem);
        items.add(createStatusItem);
        items.add(reshareItem);
        return items;
    }
}
