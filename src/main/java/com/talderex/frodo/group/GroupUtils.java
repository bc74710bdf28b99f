/*
 * Static helpers for the group screens. They label where a topic was opened from by looking at its
 * URI and referrer, pick icons and text for topic rows, check whether a topic author or group
 * owner is the logged-in user, and build a channel URI, a home-screen shortcut and a tag filter.
 * Viewed topics and viewed topic ids are kept as JSON in two files, "viewed" and "viewed_ids",
 * inside a "group_topic" storage folder. Each add call reads the stored list, moves the entry to
 * the front, trims the list to its cap and writes it back through a temp-file swap.
 */
package com.talderex.frodo.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.util.AccountPrefUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.ShortcutUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.Res;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupUtils {

    /**
     * Returns a source label or null. Categories are checked in a fixed order: subject, timeline,
     * search, group tab. Each of the first three matches either the URI itself, or a topic-item
     * URI whose non-empty referrer matches that category.
     */
    public static String getUriType(String uri, String referUri) {

        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        Pattern subjectPattern = Pattern.compile(
                "douban://talderex.com/(movie|tv|music|book)/\\d+(.*)?");
        if (subjectPattern.matcher(uri).matches()) {
            return "subject";
        } else if (GroupUriHandler.topicItem.getPattern().matcher(
                uri).matches() && !TextUtils.isEmpty(referUri)) {
            if (subjectPattern.matcher(referUri).matches()) {
                return "subject";
            }
        }

        // matches() needs the whole string to match, so a timeline URI with a query string or
        // extra path is not labelled here.
        Pattern timelinePattern = Pattern.compile("douban://talderex.com/timeline");
        if (timelinePattern.matcher(uri).matches()) {
            return "timeline_feed";
        } else if (GroupUriHandler.topicItem.getPattern().matcher(uri).matches() &&
                !TextUtils.isEmpty(referUri)) {
            if (timelinePattern.matcher(referUri).matches()) {
                return "timeline_feed";
            }
        }

        // A prefix test, so any search URI with parameters still counts as "search".
        if (uri.startsWith("douban://talderex.com/search")) {
            return "search";
        } else if (GroupUriHandler.topicItem.getPattern().matcher(uri).matches() &&
                !TextUtils.isEmpty(referUri)) {
            if (referUri.startsWith("douban://talderex.com/search")) {
                return "search";
            }
        }

        // The group tab is found only from the URI itself; a topic opened from the group tab gets
        // no referrer fallback and returns null.
        if (TextUtils.equals(uri, "douban://talderex.com/group") ||
                uri.startsWith("douban://talderex.com/recommend_groups") ) {
            return "group_tab";
        }

        return null;
    }

    /**
     * Buckets by count: 0 uses black12, below 50 special1, below 100 special2, below 500 special3,
     * below 1000 special4, and anything else special5. For example, 120 comments gives special3. A
     * negative count falls into the special1 bucket.
     */
    public static final int getCommentedIcon(int comments) {
        if (comments == 0) {
            return R.drawable.ic_commented_s_black12;
        } else if (comments < 50) {
            return R.drawable.ic_commented_s_special1;
        } else if (comments < 100) {
            return R.drawable.ic_commented_s_special2;
        } else if (comments < 500) {
            return R.drawable.ic_commented_s_special3;
        } else if (comments < 1000) {
            return R.drawable.ic_commented_s_special4;
        }
        return R.drawable.ic_commented_s_special5;
    }

    /**
     * Drops any topic that equals an entry in the stored viewed list, using GroupTopic.equals
     * through contains. If either list is null or empty, the same topics reference is returned
     * unchanged, which may be null.
     */
    public static final ArrayList<GroupTopic> filterNewTopics(List<GroupTopic> viewedTopics,
                                                           ArrayList<GroupTopic> topics) {
        if (viewedTopics == null || viewedTopics.size() == 0) {
            return topics;
        }
        if ( topics == null || topics.size() == 0) {
            return topics;
        }

        int size = viewedTopics.size();
        List<GroupTopic> last100 = new ArrayList<>();
        // Takes the last 100 entries by position. With 130 viewed entries, indexes 30 to 129 are
        // compared. subList is a view backed by viewedTopics, not a copy.
        if (size >= 100) {
            last100 = viewedTopics.subList(size - 100, size);
        } else {
            last100.addAll(viewedTopics);
        }

        ArrayList<GroupTopic> filter = new ArrayList<>();
        for (GroupTopic topic : topics) {
            if (!last100.contains(topic)) {
                filter.add(topic);
            }
        }

        return filter;
    }

    /**
     * Stored through AccountPrefUtils under a fixed key. getLastRecentTopicId returns "" when
     * nothing was saved.
     */
    public static void setLastRecentTopicId(String id) {
        AccountPrefUtils.savePref(AppContext.getApplication(), "group_tab_last_recent_topic_id", id);
    }

    public static String getLastRecentTopicId() {
        return AccountPrefUtils.getPref(AppContext.getApplication(), "group_tab_last_recent_topic_id", "");
    }

    /**
     * Keeps the id list without duplicates and newest first. A list already holding 500 ids drops
     * its last (oldest) id before the new one is inserted, so it stays at 500. A repeated id is
     * only moved to the front.
     */
    public static final void addViewedTopicId(Context context, String topicId) {
        ArrayList<String> topicIds = getViewedTopicIds(context);
        if (topicIds != null) {
            topicIds.remove(topicId);
            if (topicIds.size() >= 500) {
                topicIds.remove(topicIds.size() - 1);
            }
            topicIds.add(0, topicId);
        } else {
            topicIds = new ArrayList<>();
            topicIds.add(topicId);
        }

        String topicPath = getGroupTopicDir(context).getAbsolutePath() + File.separator + "viewed_ids";
        if (TextUtils.isEmpty(topicPath)) {
            return;
        }

        replaceFile(topicPath, topicIds);
    }

    /**
     * The data is written as JSON to a temporary file first; the old file is replaced only once
     * that write succeeds, so a failed write leaves the previous list in place.
     */
    private static void replaceFile(String path, Object data) {
        File file = new File(path);
        File tmpFile = new File(path + ".tmp");
        try {
            // The whole list is serialized in one go with the shared Gson instance. The temporary
            // file sits next to the target as path + ".tmp".
            FileUtils.writeStringToFile(GsonHelper.getGson().toJson(data), tmpFile);
            if (file.exists()) {
                file.delete();
            }
            tmpFile.renameTo(file);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty list when the file is missing, holds malformed JSON, or holds JSON null.
     * Callers therefore get a non-null list they can change.
     */
    public static final ArrayList<String> getViewedTopicIds(Context context) {
        ArrayList<String> topicIds = new ArrayList<>();
        String topicPath = getGroupTopicDir(context).getAbsolutePath() + File.separator + "viewed_ids";
        if (TextUtils.isEmpty(topicPath)) return topicIds;
        File topicFile = new File(topicPath);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(topicFile));
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(bis, "UTF-8"));
            // The anonymous TypeToken keeps the generic type, so Gson builds an ArrayList of
            // Strings rather than raw objects.
            topicIds = GsonHelper.getGson().fromJson(reader,
                    new TypeToken<ArrayList<String>>() {}.getType());
            if (topicIds == null) {
                topicIds = new ArrayList<>();
            }
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JsonIOException e) {
        } catch (JsonSyntaxException e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return topicIds;
    }

    /**
     * The "viewed" file holds a GroupTopics wrapper object, not a bare array. The wrapper's list
     * is returned as-is, or an empty list when the file, the object or its field is absent or
     * unreadable.
     */
    public static final ArrayList<GroupTopic> getViewedTopics(Context context) {
        ArrayList<GroupTopic> groupTopics = new ArrayList<>();
        String topicPath = getGroupTopicDir(context).getAbsolutePath() + File.separator + "viewed";
        if (TextUtils.isEmpty(topicPath)) return groupTopics;
        File topicFile = new File(topicPath);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(topicFile));
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(bis, "UTF-8"));
            GroupTopics topics = GsonHelper.getGson().fromJson((Reader) reader, (Type) GroupTopics.class);
            if (topics != null && topics.groupTopics != null) {
                groupTopics = topics.groupTopics;
            }
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JsonIOException e) {
        } catch (JsonSyntaxException e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return groupTopics;
    }

    /**
     * Creates the folder on first use. If mkdirs fails, later reads take the FileNotFoundException
     * path and return empty lists.
     */
    private static File getGroupTopicDir(Context context) {
        File dir = new File(IOUtils.getStorageDir(context), "group_topic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Works like addViewedTopicId but caps the list at 50 and removes the old entry using
     * GroupTopic equality. The list is wrapped in GroupTopics so the file keeps the shape
     * getViewedTopics expects.
     */
    public static final void addViewedTopic(Context context, GroupTopic topic) {
        ArrayList<GroupTopic> topics = getViewedTopics(context);
        if (topics != null) {
            topics.remove(topic);
            if (topics.size() >= 50) {
                topics.remove(topics.size() - 1);
            }
            topics.add(0, topic);
        } else {
            topics = new ArrayList<>();
            topics.add(topic);
        }

        String topicPath = getGroupTopicDir(context).getAbsolutePath() + File.separator + "viewed";
        if (TextUtils.isEmpty(topicPath)) {
            return;
        }

        GroupTopics groupTopics = new GroupTopics();
        groupTopics.groupTopics = topics;
        replaceFile(topicPath, groupTopics);
    }

    /**
     * Overwrites the "viewed" file with the given list as it is; unlike addViewedTopic, it does
     * not trim or de-duplicate.
     */
    public static final void saveViewedTopics(Context context, ArrayList<GroupTopic> topics) {
        String topicPath = getGroupTopicDir(context).getAbsolutePath() + File.separator + "viewed";
        if (TextUtils.isEmpty(topicPath)) {
            return;
        }

        GroupTopics groupTopics = new GroupTopics();
        groupTopics.groupTopics = topics;
        replaceFile(topicPath, groupTopics);
    }

    /**
     * True only when the topic and its author are present and the author's id is the current
     * user's id.
     */
    public static final boolean isTopicAuthorValid(GroupTopic topic) {
        if (topic != null && topic.author != null) {
            return isUserValid(topic.author);
        }

        return false;
    }

    public static final boolean isGroupOwnerValid(Group group) {
        if (group != null && group.owner != null) {
            return isUserValid(group.owner);
        }

        return false;
    }

    /**
     * Ownership is decided by Utils.isCurrentUserId on the user's id alone.
     */
    private static boolean isUserValid(User user) {
        if (user == null) {
            return false;
        }

        return Utils.isCurrentUserId(user.id);
    }

    /**
     * Matches "M" and "F" in any case. A null user, a null gender or any other value gives the
     * private-gender string.
     */
    public static final String getGenderText(User user) {

        if (user == null) {
            return AppContext.getApplication().getString(R.string.gender_private);
        }

        if ("M".equalsIgnoreCase(user.gender)) {
            return AppContext.getApplication().getString(R.string.gender_male);
        } else if ("F".equalsIgnoreCase(user.gender)) {
            return AppContext.getApplication().getString(R.string.gender_female);
        }

        return AppContext.getApplication().getString(R.string.gender_private);
    }

    /**
     * The shortcut is keyed by uid. If one already exists, the same "created" toast is shown and
     * nothing is added.
     */
    public static void createGroupShortcut(String uid, String group_uri, Bitmap bitmap) {
        boolean isShortcutExisted = ShortcutUtil.hasShortcut(AppContext.getApplication(), uid);
        if (isShortcutExisted) {
            Toaster.showTextRes(AppContext.getApplication(), R.string.group_shortcut_created, AppContext.getApplication());
            return;
        }

        Intent intent = new Intent(AppContext.getApplication(), GroupDetailActivity.class);
        intent.setAction("com.talderex.frodo.start_single_group");
        intent.putExtra("group_uri", group_uri);
        intent.putExtra("shortcut_extra_flag", true);
        // NEW_TASK is needed because the intent is built from the application context and later
        // fired by the launcher, outside any activity task. CLEAR_TOP reuses an existing
        // GroupDetailActivity lower in the stack instead of stacking a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean flag = ShortcutUtil.createShortcut(AppContext.getApplication(), intent, bitmap, uid);
        // The toast appears only when ShortcutUtil reports success; a failed creation is silent.
        if (flag) {
            Toaster.showTextRes(AppContext.getApplication(), R.string.group_shortcut_created, AppContext.getApplication());
        }
    }

    public static String getGroupChannelUri(Group group) {
        if (group == null) {
            return null;
        }

        if (TextUtils.isEmpty(group.channelId) || TextUtils.equals(group.channelId, "None")) {
            return null;
        }

        return "douban://talderex.com/channel/" + group.channelId + "?group_id=" + group.id + "#group";

    }

    /**
     * Builds a filter with a single type section. Its first item is an "all" entry with a null
     * name, followed by one item per tag whose name holds the tag id. tags and each tag's name
     * must be non-null, or the loop throws. The "all" entry is checked when no selected tag id is
     * given.
     */
    public static TagsFilter buildTagsFilter(
            Context context, List<GroupTopicTag> tags, GroupTopicTag selectedTag) {
        TagsFilter tagsFilter = new TagsFilter();
        tagsFilter.types = new ArrayList<>();
        TagsTypeFilter type = new TagsTypeFilter();
        type.type = Res.getStringById(R.string.title_select_group_tag_full);
        type.items = new ArrayList<>();
        type.viewType = 0;
        tagsFilter.types.add(type);
        TagFilter allTag = new TagFilter();
        allTag.type = 0;
        allTag.title = context.getString(R.string.subject_group_tag_select_all);
        allTag.name = null;
        if (selectedTag == null || TextUtils.isEmpty(selectedTag.id)) {
            allTag.checked = true;
        }
        type.items.add(allTag);
        // A tag name that matches this pattern in full is shown by its captured middle part only,
        // so "第12集" displays as "12". Other names are shown unchanged.
        Pattern pattern = Pattern.compile("第(.+)集");
        for (GroupTopicTag tag : tags) {
            TagFilter filter = new TagFilter();
            filter.type = 0;
            Matcher matcher = pattern.matcher(tag.name);
            if (matcher.matches()) {
                filter.title = matcher.group(1);
            } else {
                filter.title = tag.name;
            }
            filter.name = tag.id;

            if (tag.isHot) {
                filter.rightIcon = R.drawable.ic_episode_hot;
            }

            // Compares by tag id, so each tag's id must be non-null whenever selectedTag is given.
            // Only the tag with a matching id is checked.
            if (selectedTag != null && tag.id.equals(selectedTag.id)) {
                filter.checked = true;
            }

            type.items.add(filter);
        }

        return tagsFilter;
    }
}
