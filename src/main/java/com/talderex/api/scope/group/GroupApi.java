/*
 * Calls group, topic, comment and notification endpoints under /v2/group, plus one /v2/user
 * lookup, through a shared Api instance. Each method concatenates ids directly into a path, fills
 * a RequestParams with paging or form fields, and calls api.get or api.post. Responses are parsed
 * with api's Gson into the matching group model, or, for the topic notification count, a single
 * "count" number is read from the JSON, while moderation and notification-clearing calls ignore
 * the body. Unlike WaymeetApi, start and count are always sent, zero included, and no id is
 * null-checked, so a null id becomes the text "null" in the path.
 */
package com.talderex.api.scope.group;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.api.http.RequestParams;
import com.talderex.model.group.Comment;
import com.talderex.model.group.Comments;
import com.talderex.model.group.Group;
import com.talderex.model.group.Groups;
import com.talderex.model.group.JoinError;
import com.talderex.model.group.Notifications;
import com.talderex.model.group.Reason;
import com.talderex.model.group.SingleTopic;
import com.talderex.model.group.Tags;
import com.talderex.model.group.Topic;
import com.talderex.model.group.Topics;
import com.talderex.model.group.User;
import com.talderex.model.group.Users;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GroupApi {

    /**
     * Shared client for every request; it is the class's only state and is never reassigned.
     */
    private final Api api;

    public GroupApi(Api api) {
        this.api = api;
    }

    /**
     * The path ends in a slash. A gid of "42" gives /v2/group/42/.
     */
    public Group getGroup(String gid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/" + gid + "/");
        String json = api.get(url);
        return api.getGson().fromJson(json, Group.class);
    }


    public Groups getRelatedGroups(String gid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/" + gid + "/related");
        String json = api.get(url);
        return api.getGson().fromJson(json, Groups.class);
    }


    /**
     * Takes no arguments; the fixed guess path is all that is sent.
     */
    public Groups guess() throws ApiError, IOException {
        String url = api.url("/v2/group" + "/guess" + "/");
        String json = api.get(url);
        return api.getGson().fromJson(json, Groups.class);
    }


    /**
     * All three fields are always sent. For example, q="hiking", start=0, count=20 sends q, start
     * "0" and count "20", and url is called with an explicit false.
     */
    public Groups searchGroups(String q, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("q", q);
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/group_search", false);
        return api.getGson().fromJson(api.get(url, p), Groups.class);
    }


    public Tags getTags(int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/tags", false);
        return api.getGson().fromJson(api.get(url, p), Tags.class);
    }

    /**
     * The tag name goes under the key q, the same key that searchGroups uses for its query.
     */
    public Groups getGroupsByTag(String name, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("q", name);
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/tag_groups", false);
        return api.getGson().fromJson(api.get(url, p), Groups.class);
    }

    /**
     * getUserAllGroups, getUserGroup and getUserManagedGroup differ only in the last path segment
     * (all_groups, joined_groups, managed_groups).
     */
    public Groups getUserAllGroups(String uid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/people" + "/" + uid + "/all_groups");
        return api.getGson().fromJson(api.get(url, p), Groups.class);
    }

    public Groups getUserGroup(String uid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/people" + "/" + uid + "/joined_groups");
        return api.getGson().fromJson(api.get(url, p), Groups.class);
    }

    public Groups getUserManagedGroup(String uid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/people" + "/" + uid + "/managed_groups");
        return api.getGson().fromJson(api.get(url, p), Groups.class);
    }

    /**
     * Lists members of a group, paged by start and count, and parses them as group Users.
     */
    public Users getGroupMembers(String gid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/" + gid + "/" + "members");
        return api.getGson().fromJson(api.get(url, p), Users.class);
    }


    /**
     * The response of a join request is parsed as JoinError, whether or not the join succeeded, so
     * callers inspect that object.
     */
    public JoinError joinGroup(String gid, String type, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("type", type);
        p.put("reason", reason);
        String url = api.url("/v2/group" + "/" + gid + "/join");
        return api.getGson().fromJson(api.post(url, p), JoinError.class);
    }

    /**
     * This overload leaves the reason field out entirely instead of sending an empty or null
     * value.
     */
    public JoinError joinGroup(String gid, String type) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("type", type);
        String url = api.url("/v2/group" + "/" + gid + "/join");
        return api.getGson().fromJson(api.post(url, p), JoinError.class);
    }

    /**
     * Fetches the fixed list of delete reasons with no parameters, parsed as Reason, the same type
     * as the report reasons.
     */
    public Reason getDeleteReason() throws ApiError, IOException {
        String url = api.url("/v2/group/delete_reasons");
        return api.getGson().fromJson(api.get(url), Reason.class);
    }


    public Reason getReportReason() throws ApiError, IOException {
        String url = api.url("/v2/group/report_reasons");
        return api.getGson().fromJson(api.get(url), Reason.class);
    }

    public Topic getTopic(String tid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/");
        String json = api.get(url);
        return api.getGson().fromJson(json, Topic.class);
    }


    /**
     * Locking and unlocking use separate endpoints. Both are POSTs with no form fields, so the
     * verb alone does not distinguish them.
     */
    public void lockTopic(String tid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/lock");
        api.post(url, null);
    }

    public void unlockTopic(String tid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/unlock");
        api.post(url, null);
    }


    /**
     * No user id is passed. getParticipantTopics, getCreateTopics and getUserTopics are
     * distinguished only by their fixed paths.
     */
    public Topics getParticipantTopics(int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group/my_replied_topics");
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    public Topics getGroupTopics(String gid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/" + gid + "/topics");
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    public Topics getCreateTopics(int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group/my_topics");
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    public Topics getUserTopics(int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group/user_topics");
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    /**
     * Takes no paging arguments; the whole response is parsed as one Topics object.
     */
    public Topics getHotTopics() throws ApiError, IOException {
        String url = api.url("/v2/group" + "/hot_topics");
        return api.getGson().fromJson(api.get(url), Topics.class);
    }


    public Topics searchTopics(String q, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("q", q);
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/topic_search", false);
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    public Topics getGuessTopics(int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/guess_topics");
        return api.getGson().fromJson(api.get(url, p), Topics.class);
    }

    /**
     * Creates a topic by posting to the group's post path and returns the created topic as
     * SingleTopic.
     */
    public SingleTopic create(String gid, String title, String content) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("content", content);
        String url = api.url("/v2/group" + "/" + gid + "/post");
        return api.getGson().fromJson(api.post(url, p), SingleTopic.class);
    }


    /**
     * The stream is sent under the key "file" and is not null-checked or closed here; the caller
     * owns it.
     */
    public SingleTopic create(String gid, String title, String content, InputStream is) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("content", content);
        p.put("file", is);
        String url = api.url("/v2/group" + "/" + gid + "/post");
        return api.getGson().fromJson(api.post(url, p), SingleTopic.class);
    }

    /**
     * Edits by topic id rather than group id, sending the new title and content.
     */
    public SingleTopic update(String tid, String title, String content) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("content", content);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/edit");
        return api.getGson().fromJson(api.post(url, p), SingleTopic.class);
    }

    /**
     * deleteTopic, deleteAndForbid and reportTopic all post a single reason field, and differ only
     * in the final path segment.
     */
    public void deleteTopic(String tid, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("reason", reason);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/delete");
        api.post(url, p);
    }

    public void deleteAndForbid(String tid, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("reason", reason);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/delete_and_ban_author");
        api.post(url, p);
    }

    public void reportTopic(String tid, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("reason", reason);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/report");
        api.post(url, p);
    }

    /**
     * comment_id is always put, even when cid is null. How a null value is handled is left to
     * RequestParams.
     */
    public Comment addComment(String tid, String content, String cid) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("content", content);
        p.put("comment_id", cid);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/add_comment");
        return api.getGson().fromJson(api.post(url, p), Comment.class);
    }


    /**
     * The topic id goes in the path and the comment id in the form body, as deleteComment also
     * does.
     */
    public void reportComment(String tid, String cid, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("reason", reason);
        p.put("comment_id", cid);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/report_comment");
        api.post(url, p);
    }


    public Comments getComments(String tid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/" + "comments", false);
        return api.getGson().fromJson(api.get(url, p), Comments.class);
    }

    /**
     * Same paging as getComments, but against the op_comments path.
     */
    public Comments getOpComments(String tid, int start, int count) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("start", Integer.toString(start));
        p.put("count", Integer.toString(count));
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/" + "op_comments", false);
        return api.getGson().fromJson(api.get(url, p), Comments.class);
    }

    public void deleteComment(String tid, String cid, String reason) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("reason", reason);
        p.put("comment_id", cid);
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/delete_comment");
        api.post(url, p);
    }

    /**
     * Posts to the topic's no_reply_noti path with no form fields, identified by topic id alone.
     */
    public void cancelNotification(String tid) throws ApiError, IOException {
        String url = api.url("/v2/group" + "/topic" + "/" + tid + "/no_reply_noti");
        api.post(url, null);
    }

    /**
     * to_clear is sent verbatim as the notifications field, so the caller must already have
     * formatted it.
     */
    public void clearAllNotifications(String to_clear) throws ApiError, IOException {
        RequestParams params = new RequestParams();
        params.put("notifications", to_clear);
        String url = api.url("/v2/group/notification/read_notifications");
        api.post(url, params);
    }

    public Notifications getRefCommentNotifications() throws ApiError, IOException {
        String url = api.url("/v2/group/notification/ref_comment");
        return api.getGson().fromJson(api.get(url), Notifications.class);
    }

    public Notifications getAllNotifications() throws ApiError, IOException {
        String url = api.url("/v2/group/notification/all");
        return api.getGson().fromJson(api.get(url), Notifications.class);
    }

    /**
     * The body is parsed with JsonUtils and the "count" member is read as an int.
     */
    public int getTopicNotificationsCount() throws ApiError, IOException {
        String url = api.url("/v2/group/notification/get_topic_noti_count");
        return JsonUtils.parserJson(api.get(url)).get("count").getAsInt();
    }

    public void clearTopicNotification(String tid) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("topic_id", tid);
        String url = api.url("/v2/group/notification/clear_topic_noti");
        api.post(url, p);
    }

    /**
     * Ids are joined with a comma after each one. For example, ["7","9"] becomes "7,9," and an
     * empty list sends "". nids must be non-null because the loop dereferences it.
     */
    public void clearRefCommentNotification(ArrayList<String> nids) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        StringBuilder sb = new StringBuilder();
        for (String nid : nids) {
            sb.append(nid).append(",");
        }
        p.put("noti_ids", sb.toString());
        String url = api.url("/v2/group/notification/clear_ref_notis");
        api.post(url, p);
    }

    /**
     * Adding and removing read-later entries are both POSTs carrying topic_id, and differ only by
     * path.
     */
    public void addReadLater(String tid) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("topic_id", tid);
        String url = api.url("/v2/group/add_read_later");
        api.post(url, p);
    }

    public void deleteReadLater(String tid) throws ApiError, IOException {
        RequestParams p = new RequestParams();
        p.put("topic_id", tid);
        String url = api.url("/v2/group/delete_read_later");
        api.post(url, p);
    }

    /**
     * The only path here outside /v2/group, with uid appended directly to /v2/user/.
     */
    public User get(String uid) throws ApiError, IOException {
        String url = api.url("/v2/user/" + uid);
        String json = api.get(url);
        return api.getGson().fromJson(json, User.class);
    }
}
