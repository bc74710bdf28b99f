/*
 * Builds HTTP requests for the topic gallery endpoints and for deleting notes, statuses and
 * reviews, each as a static factory with no shared state. Every method turns a path into a URL
 * with Utils.buildApiUrl(true, ...), then sets a method code, the URL and a response class on an
 * HttpRequest.Builder. Methods that return a Builder leave listeners and build() to the caller,
 * who can add more options first. The five that return an HttpRequest attach the given listeners
 * and build it themselves. Most optional values are added only when they are non-empty.
 */
package com.talderex.frodo.fangorns.topic;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicColumns;
import com.talderex.frodo.fangorns.topic.model.GalleryTopics;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCards;
import com.talderex.frodo.fangorns.topic.model.TopicInviteInfo;
import com.talderex.frodo.fangorns.topic.model.TopicItems;
import com.talderex.frodo.fangorns.topic.model.TopicUsers;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;

public class TopicApi {
    /**
     * The id is passed as the whole relative path to buildApiUrl, unlike the other methods, which
     * format an id into a fixed path.
     */
    public static HttpRequest.Builder<GalleryTopic> getGalleryTopic(String id) {
        String url = Utils.buildApiUrl(true, id);
        return new HttpRequest.Builder<GalleryTopic>().method(0).url(url).responseType(GalleryTopic.class);
    }

    /**
     * %1$s is the first format argument, so the topic id fills the single slot: id 42 gives
     * gallery/topic/42/related_cards.
     */
    public static HttpRequest.Builder<RelatedTopicCards> getRelatedTopicCards(String topicId) {
        String url = Utils.buildApiUrl(true, String.format("gallery/topic/%1$s/related_cards", topicId));
        return new HttpRequest.Builder<RelatedTopicCards>().method(0).url(url).responseType(RelatedTopicCards.class);
    }

    /**
     * Filters and paging go out as headers on a request with method code 0. sort and topicTagId
     * are attached only when non-empty, and start only when above zero, so the first page omits
     * it. For example, start 0 with null sort and tag and isGuest false yields just count=50 and
     * status_full_text=1.
     */
    public static HttpRequest.Builder<TopicItems> getTopicItems(String topicId, String sort, String topicTagId, int start, int count, boolean isGuest) {
        String url = Utils.buildApiUrl(true, String.format("gallery/topic/%1$s/items", topicId));
        HttpRequest.Builder<TopicItems> builder = new HttpRequest.Builder<TopicItems>()
                .method(0)
                .url(url)
                .responseType(TopicItems.class);

        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }

        if (!TextUtils.isEmpty(topicTagId)) {
            builder.header("topic_tag_id", topicTagId);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }

        builder.header("count", "50");

        // guest_only=1 is sent only for guests; for other users the header is absent rather than
        // 0.
        if (isGuest) {
            builder.header("guest_only", "1");
        }
        // Added on every call after the conditional headers, so it is present whatever the
        // arguments are.
        builder.header("status_full_text", "1");
        return builder;
    }

    /**
     * Uses method code 1 with no parameters, and the response is typed as Void. The topic id in
     * the path is the only input.
     */
    public static HttpRequest.Builder<Void> subscribeTopic(String topicId) {
        String url = Utils.buildApiUrl(true, String.format("gallery/topic/%1$s/subscribe", topicId));
        return new HttpRequest.Builder<Void>().method(1).responseType(Void.class).url(url);
    }

    /**
     * Mirror of subscribeTopic that differs only in the final path segment.
     */
    public static HttpRequest.Builder<Void> unsubscribeTopic(String topicId) {
        String url = Utils.buildApiUrl(true, String.format("gallery/topic/%1$s/unsubscribe", topicId));
        return new HttpRequest.Builder<Void>().method(1).responseType(Void.class).url(url);
    }

    public static HttpRequest.Builder<GalleryTopicColumns> getGalleryTopicColumns() {
        String url = Utils.buildApiUrl(true, "gallery/columns");
        return new HttpRequest.Builder<GalleryTopicColumns>().method(0).url(url).responseType(GalleryTopicColumns.class);
    }

    /**
     * Returns an already built request with only the success listener attached; no error listener
     * is set here. target_kind and target_id are each sent only when non-empty, so the request may
     * carry neither.
     */
    public static HttpRequest<Void> markAsIrrelevant(String topicId, String targetKind, String targetId, Listener<Void> listener) {
        String url = Utils.buildApiUrl(true, String.format("/gallery/topic/%1$s/mark_as_irrelevant", topicId));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);

        builder.listener = listener;
        if (!TextUtils.isEmpty(targetKind)) {
            builder.param("target_kind", targetKind);
        }
        if (!TextUtils.isEmpty(targetId)) {
            builder.param("target_id", targetId);
        }

        return builder.build();
    }

    /**
     * The note id fills the path and nothing else is sent. Both listeners are set before build(),
     * because the builder is not handed back to the caller.
     */
    public static HttpRequest<Void> deleteNote(String noteId, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/note/%1$s/delete", noteId));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);

        builder.listener = listener;
        builder.errorListener = errorListener;

        return builder.build();
    }

    /**
     * Uses the same header scheme as getTopicItems on the folded_items path, but the page size is
     * 10 and status_full_text is not sent. For example, start 20 with isGuest true gives start=20,
     * count=10 and guest_only=1.
     */
    public static HttpRequest.Builder<TopicItems> getFoldedItems(String topicId, String sort, String topicTagId, int start, int count, boolean isGuest) {
        String url = Utils.buildApiUrl(true, String.format("gallery/topic/%1$s/folded_items", topicId));
        HttpRequest.Builder<TopicItems> builder = new HttpRequest.Builder<TopicItems>()
                .method(0)
                .url(url)
                .responseType(TopicItems.class);

        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }

        if (!TextUtils.isEmpty(topicTagId)) {
            builder.header("topic_tag_id", topicTagId);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }

        builder.header("count", "10");

        if (isGuest) {
            builder.header("guest_only", "1");
        }
        return builder;
    }

    /**
     * shareTopicUri is a path prefix, not an id, and /invitation is concatenated onto it.
     * inviter_id goes out as a header only when non-empty.
     */
    public static HttpRequest.Builder<TopicInviteInfo> getTopicInviteInfo(String shareTopicUri, String inviterId) {
        String url = Utils.buildApiUrl(true, shareTopicUri + "/invitation");
        HttpRequest.Builder<TopicInviteInfo> builder = new HttpRequest.Builder<TopicInviteInfo>()
                .method(0)
                .url(url)
                .responseType(TopicInviteInfo.class);

        if (!TextUtils.isEmpty(inviterId)) {
            builder.header("inviter_id", inviterId);
        }

        return builder;
    }

    /**
     * Same shape as deleteNote, on the status path.
     */
    public static HttpRequest<Void> deleteStatus(String statusId, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("status/%1$s/delete", statusId));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);

        builder.listener = listener;
        builder.errorListener = errorListener;

        return builder.build();
    }

    /**
     * Both target values are added with no emptiness check, unlike in markAsIrrelevant. Both
     * listeners are attached before build().
     */
    public static HttpRequest<Void> addTopicItem(String id, String targetId, String targetKind,
                                                 Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/gallery/topic/%1$s/add_item", id));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);

        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("target_id", targetId);
        builder.param("target_kind", targetKind);
        return builder.build();
    }

    /**
     * Review counterpart of deleteNote: the id goes in the path, both listeners are attached and
     * no parameters are sent.
     */
    public static HttpRequest<Void> removeReview(String id, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/review/%1$s/remove", id));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class);

        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * The paging headers are fixed at start=0 and count=10. channel_id is added only when
     * non-empty.
     */
    public static HttpRequest.Builder<GalleryTopics> getRelatedTopics(String channelId, int start, int count) {
        String url = Utils.buildApiUrl(true, "/gallery/related_topics");
        HttpRequest.Builder<GalleryTopics> builder = new HttpRequest.Builder<GalleryTopics>()
                .method(0)
                .responseType(GalleryTopics.class)
                .url(url);

        if (!TextUtils.isEmpty(channelId)) {
            builder.header("channel_id", channelId);
        }
        builder.header("start", "0");
        builder.header("count", "10");
        return builder;
    }

    /**
     * uids is checked against null only, so an empty string is still sent as the invitees
     * parameter.
     */
    public static HttpRequest.Builder<Void> inviteUsers(String id, String uids) {
        String url = Utils.buildApiUrl(true, String.format("/gallery/topic/%1$s/invite", id));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1)
                .url(url)
                .responseType(Void.class);

        if (uids != null) {
            builder.param("invitees", uids);
        }

        return builder;
    }

    public static HttpRequest.Builder<TopicUsers> getRecommendedInviteUsers(String id) {
        String url = Utils.buildApiUrl(true, String.format("/gallery/topic/%1$s/rec_users_for_invite", id));
        return new HttpRequest.Builder<TopicUsers>()
                .method(0)
                .url(url)
                .responseType(TopicUsers.class);
    }

    /**
     * userId fills the path, and searchText goes in the q parameter, which is added even when it
     * is null or empty.
     */
    public static HttpRequest.Builder<TopicUsers> searchFollowers(String searchText, String userId) {
        String url = Utils.buildApiUrl(true, String.format("/user/%1$s/search_in_follower", userId));
        HttpRequest.Builder<TopicUsers> builder = new HttpRequest.Builder<TopicUsers>()
                .method(0)
                .url(url)
                .responseType(TopicUsers.class);
        builder.param("q", searchText);
        return builder;
    }
}
