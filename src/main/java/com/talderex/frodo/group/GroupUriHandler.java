package com.talderex.frodo.group;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.group.activity.CategoryGroupsActivity;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupManagerActivity;
import com.talderex.frodo.group.activity.GroupMembersActivity;
import com.talderex.frodo.group.activity.GroupRequestsActivity;
import com.talderex.frodo.group.activity.GroupSearchActivity;
import com.talderex.frodo.group.activity.GroupSettingActivity;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.activity.InviteGroupManagerActivity;
import com.talderex.frodo.group.activity.MoreSearchResultActivity;
import com.talderex.frodo.group.activity.MyPostTopicsActivity;
import com.talderex.frodo.group.activity.MyReplyTopicsActivity;
import com.talderex.frodo.group.activity.RecentTopicsActivity;
import com.talderex.frodo.group.activity.SimilarTopicsActivity;
import com.talderex.frodo.group.activity.ViewedTopicsActivity;
import com.talderex.frodo.group.richedit.GroupTopicEditorActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupUriHandler extends UriHandler {
    static final String TAG = "GroupUriHandler";
    /**
     * Opens group management for a numeric group id. Any query string matches the pattern but is
     * ignored here.
     */
    static UrlItem groupAdminItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/admin[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String groupId = matcher.group(1);
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                GroupManagerActivity.start(activity, groupId);
            }
        }
    };

    /**
     * Has no id. The full url, query included, goes to CategoryGroupsActivity as is.
     */
    static UrlItem categoryGroupsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/category_groups[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                CategoryGroupsActivity.startWithUri(activity, url);
            }
        }
    };

    /**
     * Needs a numeric group id. The query string matches the pattern but is not forwarded.
     */
    static UrlItem inviteManagerItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/invite_manager[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String groupId = matcher.group(1);
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                InviteGroupManagerActivity.start(activity, groupId);
            }
        }
    };

    /**
     * The edit_info path opens GroupSettingActivity for the numeric group id, and the query is
     * dropped.
     */
    static UrlItem editInfoItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/edit_info[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String groupId = matcher.group(1);
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                GroupSettingActivity.start(activity, groupId);
            }
        }
    };

    static UrlItem topicCommentsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/topic/(\\d+)/comments[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            String topicUrl = url.replace("/comments", "");
            Uri uri = Uri.parse(topicUrl);
            String pos = uri.getQueryParameter("pos");
            int position = 0;
            if (!TextUtils.isEmpty(pos)) {
                try {
                    position = Integer.parseInt(pos);
                } catch (NumberFormatException e) {
                    // invalid position falls back to the top
                }
            }
            GroupTopicActivity.startWithPosition(activity, topicUrl, position, "comments", sourceIntent);
        }
    };

    /**
     * The tail (.*)? accepts any path, query or fragment after the numeric id. So this pattern
     * also matches .../topic/42/comments and .../topic/42/similar_topics, and those two items are
     * added to the list ahead of this one.
     */
    public static UrlItem topicItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/topic/(\\d+)[/]?(.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Uri uri = Uri.parse(url);
            String eFrag = uri.getEncodedFragment();
            // A fragment that merely begins with comments, reactions, reshares or collections (so
            // "comments2" also counts) opens the topic at a section. An empty fragment or any
            // other one opens the topic normally, with the url passed unchanged, fragment
            // included.
            if (TextUtils.isEmpty(eFrag) || !(eFrag.startsWith("comments") || eFrag.startsWith(
                    "reactions") || eFrag.startsWith("reshares") || eFrag.startsWith("collections"))) {
                GroupTopicActivity.startWithIntent(activity, url, sourceIntent);
            } else {
                uri = Uri.parse(url);
                // For example, .../topic/123?pos=4#comments gives eFrag comments, topicUrl
                // .../topic/123?pos=4 and position 4. The first '#' is the fragment separator, so
                // the url is cut off there.
                String topicUrl = url.substring(0, url.indexOf('#'));
                String pos = uri.getQueryParameter("pos");
                int position = 0;
                if (!TextUtils.isEmpty(pos)) {
                    try {
                        position = Integer.parseInt(pos);
                    } catch (NumberFormatException e) {
                        // invalid position falls back to the top
                    }
                }
                // The whole fragment, not just its matched prefix, is passed as the section name.
                GroupTopicActivity.startWithPosition(activity, topicUrl, position, eFrag, sourceIntent);
            }
        }
    };

    /**
     * Accepts either a numeric id or a name that starts with a letter, followed by any tail. It
     * therefore matches nearly every group url, including .../group/topic/42 (name "topic"),
     * .../group/123/admin and .../group/search/topic. The whole url is handed to
     * GroupDetailActivity.
     */
    public static UrlItem groupDetailItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+|[a-zA-Z][\\w.-]*)[/]?(.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            GroupDetailActivity.startByUri(activity, url, sourceIntent);
        }
    };

    /**
     * The topic id here may contain letters or underscores, unlike the digits-only ids of the
     * other topic patterns.
     */
    static UrlItem similarTopicsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/topic/([\\w\\d]+)/similar_topics[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            SimilarTopicsActivity.startFromUri(activity, url, sourceIntent);
        }
    };

    /**
     * Passes both the full url and the numeric group id captured by group(1).
     */
    static UrlItem requestsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/requests[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                GroupRequestsActivity.startWithPageUri(activity, url, matcher.group(1), sourceIntent);
            }
        }
    };

    /**
     * Matches only .../group/search with an optional slash and query. A path such as
     * .../group/search/topic does not match here and is covered by groupSearchItem instead.
     */
    static UrlItem searchItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/search[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            GroupSearchActivity.startTypedSearch(activity, url, sourceIntent);
        }
    };

    /**
     * Group 1 restricts the second segment to group or topic. The whole url, not the captured
     * word, is forwarded.
     */
    static UrlItem groupSearchItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/search/(group|topic)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            MoreSearchResultActivity.startFromUri(activity, url, sourceIntent);
        }
    };

    /**
     * Search scoped to one numeric group. The whole url is forwarded and the id is not extracted
     * here.
     */
    static UrlItem groupIdSearchItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/search[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            GroupSearchActivity.startInGroupSearch(activity, url, sourceIntent);
        }
    };

    static UrlItem publishedTopicsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/published_topics[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            MyPostTopicsActivity.startFromUri(activity, url, sourceIntent);
        }
    };

    static UrlItem latestTopicsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/latest_topics[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            RecentTopicsActivity.startFromUri(activity, url, sourceIntent);
        }
    };

    static UrlItem repliedTopicsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/replied_topics[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            MyReplyTopicsActivity.startFromUri(activity, url, sourceIntent);
        }
    };

    static UrlItem viewedTopicsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/viewed_topics[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            ViewedTopicsActivity.start(activity, url, sourceIntent);
        }
    };

    /**
     * The group id may be a name made of word characters, not only digits. It is passed along with
     * the url.
     */
    static UrlItem membersItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/([\\w\\d]+)/members[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                GroupMembersActivity.startChained(activity, url, matcher.group(1), sourceIntent);
            }
        }
    };

    /**
     * Only numeric group ids are accepted. The query string is matched but not forwarded to the
     * editor.
     */
    static UrlItem newTopicItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/group/(\\d+)/new_topic[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent fromIntent, Intent sourceIntent) {
            Pattern pattern = getPattern();
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                GroupTopicEditorActivity.startNewTopicInGroup(activity, matcher.group(1));
            }
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        // A new list is built on every call, so changing it does not affect later calls.
        List<UrlItem> list = new ArrayList<>();
        list.add(groupAdminItem);
        list.add(inviteManagerItem);
        list.add(editInfoItem);
        list.add(categoryGroupsItem);
        list.add(topicCommentsItem);
        list.add(similarTopicsItem);
        list.add(topicItem);
        list.add(requestsItem);
        list.add(searchItem);
        list.add(groupSearchItem);
        list.add(groupIdSearchItem);
        list.add(publishedTopicsItem);
        list.add(latestTopicsItem);
        list.add(repliedTopicsItem);
        list.add(viewedTopicsItem);
        list.add(membersItem);
        list.add(newTopicItem);
        // the generic group pattern goes last so the more specific ones match first
        list.add(groupDetailItem);
        return list;
    }
}
