/*
 * Builds the HTTP requests for the status feature: posting, commenting, liking, resharing,
 * deleting, feeds, topic timelines, recommendations and ad reports. Every method except the
 * lifestream post gets its endpoint from Utils.buildApiUrl, then sets a method code and a response
 * type. Paging values such as start, max_id and count go out as headers, and content goes out as
 * params. Methods that return HttpRequest attach the caller's listeners and call build. Methods
 * that return the Builder leave building, and usually the listeners too, to the caller. Nothing in
 * this class submits a request.
 */
package com.talderex.frodo.status;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.fangorns.model.Notifications;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.status.model.HashTagStatus;
import com.talderex.frodo.status.model.NewRecommendUser;
import com.talderex.frodo.status.model.StatusFeedList;
import com.talderex.frodo.status.model.StatusLikers;
import com.talderex.frodo.status.model.StatusList;
import com.talderex.frodo.status.model.StatusPostSuggestionItems;
import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.talderex.frodo.status.model.StatusTopics;
import com.talderex.frodo.status.model.feed.HashtagInfo;
import com.talderex.frodo.structure.model.ReshareItem;

public class StatusApi {

    /**
     * 获取话题信息
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<HashtagInfo> getHashtagInfo(String name,
                                                          Listener<HashtagInfo> listener,
                                                          ErrorListener errorListener) {

        // The topic is passed as a name param, not in the path, so one URL serves every topic.
        String url = Utils.buildApiUrl(true, "status/topic");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(HashtagInfo.class);
        // Listeners are set as plain builder fields before build, so the built request carries
        // them.
        builder.listener = listener;
        builder.errorListener = errorListener;
        // A null or empty name adds no name param, so the request then has no name at all.
        if (!TextUtils.isEmpty(name)) {
            builder.param("name", name);
        }
        return builder.build();
    }

    /**
     * 获取通知
     * @param start int
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<Notifications> getNotifications(int start,
                                                              int limit,
                                                              Listener<Notifications> listener,
                                                              ErrorListener errorListener) {

        // Notifications use a fixed path; only the paging headers change from call to call.
        String url = Utils.buildApiUrl(true, "status/notifications");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(Notifications.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // start is sent only when positive: start 0 omits the header, and start 40 sends start=40.
        // count is 20 in both cases.
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        return builder.build();
    }

    /**
     * 发评论
     * @param commentId 广播id
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<RefAtComment> createComment(String commentId, String text,
                                                          Listener<RefAtComment> listener,
                                                          ErrorListener errorListener) {
        // The id is formatted into the path with %1$s, so id 123 gives /status/123/create_comment.
        // A null id becomes the text null in the path.
        String url = Utils.buildApiUrl(true, String.format("/status/%1$s/create_comment", commentId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(RefAtComment.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Empty text is left out rather than sent as an empty param.
        if (!TextUtils.isEmpty(text)) {
            builder.param("text", text);
        }
        return builder.build();
    }

    /**
     * 获取点赞列表
     *
     * @param statusId      statusId
     * @param start         int
     * @param listener      Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<StatusLikers> getStatusLikers(String statusId, int start, int count,
                                                            Listener<StatusLikers> listener,
                                                            ErrorListener errorListener) {
        // The status id goes into the path, for example status/abc/likers, and paging goes into
        // headers.
        String url = Utils.buildApiUrl(true, String.format("status/%1$s/likers", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(StatusLikers.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Same paging rule as getNotifications: start is sent only when positive, and count is 20.
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        return builder.build();
    }

    /**
     * One status by id, for the status page.
     */
    public static HttpRequest<Status> getStatus(String statusId, Listener<Status> listener,
                                                ErrorListener errorListener) {
        // No params or headers are added, so the id in the path alone selects the status.
        String url = Utils.buildApiUrl(true, String.format("status/%1$s", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(Status.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * status reshare
     *
     * @param statusId      statusId
     * @param listener      Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<ReshareItem> reshareStatus(String statusId, String galleryTopicId,
                                                   String text,
                                                   Listener<ReshareItem> listener,
                                                   ErrorListener errorListener) {
        // Unlike the other status paths, this one has no status/ prefix. The given id is followed
        // directly by /reshare, so the caller's value sets the whole path before that suffix.
        String url = Utils.buildApiUrl(true, String.format("%1$s/reshare", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(ReshareItem.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Text and gallery topic are checked separately, so the request may carry either one,
        // both, or neither.
        if (!TextUtils.isEmpty(text)) {
            builder.param("text", text);
        }
        if (!TextUtils.isEmpty(galleryTopicId)) {
            builder.param("gallery_topic_id", galleryTopicId);
        }
        return builder.build();
    }

    /**
     * 删除广播
     * @param statusId 广播id
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<Void> deleteStatus(String statusId,
                                                 Listener<Void> listener,
                                                 ErrorListener errorListener) {
        // With a Void response type, the listener gets no status object back after the delete.
        String url = Utils.buildApiUrl(true, String.format("status/%1$s/delete", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Void.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * 取消广播点赞
     * @param statusId 广播id
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<Status> unlikeStatus(String statusId,
                                                   Listener<Status> listener,
                                                   ErrorListener errorListener) {
        // Unlike deleteStatus, the reply is parsed as a Status. likeStatus does the same, and its
        // path differs only in like versus unlike.
        String url = Utils.buildApiUrl(true, String.format("status/%1$s/unlike", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Status.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * 广播点赞
     * @param statusId 广播id
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<Status> likeStatus(String statusId,
                                                 Listener<Status> listener,
                                                 ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("status/%1$s/like", statusId));
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Status.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * 获取广播FEED流
     * @param userId 用户id
     * @param maxId maxId
     * @param listener Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<StatusFeedList> getStatusFeed(String maxId,
                                                            String userId, String lastVisitId,
                                                            int count,
                                                            Listener<StatusFeedList> listener,
                                                            ErrorListener errorListener) {
        String url;
        // With login and no userId, the home_timeline is read. Without login and no userId, the
        // anonymous_timeline is read. Any non-empty userId reads user_timeline/<userId> regardless
        // of login. For example, a guest passing userId 42 gets status/user_timeline/42.
        if (FrodoAccountManager.getInstance().isLogin()) {
            if (TextUtils.isEmpty(userId)) {
                url = Utils.buildApiUrl(true, "status/home_timeline");
            } else {
                url = Utils.buildApiUrl(true, String.format("status/user_timeline/%1$s", userId));
            }
        } else {
            if (TextUtils.isEmpty(userId)) {
                url = Utils.buildApiUrl(true, "status/anonymous_timeline");
            } else {
                url = Utils.buildApiUrl(true, String.format("status/user_timeline/%1$s", userId));
            }
        }
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(StatusFeedList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // maxId and lastVisitId are sent as headers only when non-empty, so null and empty behave
        // alike. count is 15 on every call.
        if (!TextUtils.isEmpty(maxId)) {
            builder.header("max_id", maxId);
        }
        builder.header("count", "15");
        if (!TextUtils.isEmpty(lastVisitId)) {
            builder.header("last_visit_id", lastVisitId);
        }
        return builder.build();
    }


    /**
     * 获取话题广播列表
     *
     * @param maxId         String
     * @param count         int
     * @param listener      Listener
     * @param errorListener ErrorListener
     * @return HttpRequest
     */
    public static HttpRequest<HashTagStatus> getHashTagStatuses(String maxId, String name, int count,
                                                                boolean guestOnly,
                                                                Listener<HashTagStatus> listener,
                                                                ErrorListener errorListener) {
        String url;
        // One path serves every topic. The topic name is sent as a param, while paging and the
        // guest filter are sent as headers.
        url = Utils.buildApiUrl(true, "status/topic/timeline");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(0)
                .responseType(HashTagStatus.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // maxId is sent only when non-empty, so a null or empty maxId omits the max_id header.
        if (!TextUtils.isEmpty(maxId)) {
            builder.header("max_id", maxId);
        }
        // A count of 0 or less sends no count header. A count of 10 sends count=10, and a count of
        // 0 sends nothing.
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        if (!TextUtils.isEmpty(name)) {
            builder.param("name", name);
        }
        // If guestOnly is false, the header is omitted entirely rather than sent as 0.
        if (guestOnly) {
            builder.header("guest_only", "1");
        }
        return builder.build();
    }


    /**
     * 发送广播
     *
     * @param text             text
     * @param galleryTopicId   galleryTopicId
     * @param hookGalleryTopicId hookGalleryTopicId
     * @param imageUrls        imageUrls
     * @param videoFileUrl     videoFileUrl
     * @param videoCoverUrl    videoCoverUrl
     * @param videoWidth       videoWidth
     * @param videoHeight      videoHeight
     * @param videoDuration    videoDuration
     * @param videoFileSize    videoFileSize
     * @param recTitle         recTitle
     * @param recUrl           recUrl
     * @param accessible       accessible
     * @param listener         listener
     * @param errorListener    errorListener
     * @return HttpRequest
     */
    public static HttpRequest<Status> createStatus(String text, String galleryTopicId,
                                                   String hookGalleryTopicId, String imageUrls,
                                                   String videoFileUrl, String videoCoverUrl,
                                                   int videoWidth, int videoHeight,
                                                   long videoDuration, long videoFileSize,
                                                   String recTitle, String recUrl,
                                                   String accessible, String replyLimit,
                                                   Listener<Status> listener,
                                                   ErrorListener errorListener) {

        String url = Utils.buildApiUrl(true, "/status/create_status");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Status.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Every field below follows one rule: strings are sent only when non-empty, and numbers
        // only when positive. A text-only post therefore sends just text plus whatever
        // appendLocationId adds.
        if (!TextUtils.isEmpty(text)) {
            builder.param("text", text);
        }

        // The two gallery topic ids are checked separately, so either one can be sent without the
        // other.
        if (!TextUtils.isEmpty(galleryTopicId)) {
            builder.param("gallery_topic_id", galleryTopicId);
        }
        if (!TextUtils.isEmpty(hookGalleryTopicId)) {
            builder.param("hook_gallery_topic_id", hookGalleryTopicId);
        }


        if (!TextUtils.isEmpty(imageUrls)) {
            builder.param("image_urls", imageUrls);
        }

        if (!TextUtils.isEmpty(videoFileUrl)) {
            builder.param("video_file_url", videoFileUrl);
        }
        if (!TextUtils.isEmpty(videoCoverUrl)) {
            builder.param("video_cover_url", videoCoverUrl);
        }

        // Each video dimension is checked on its own. Width 720 with height 0 sends
        // video_width=720 and no video_height.
        if (videoWidth > 0) {
            builder.param("video_width", String.valueOf(videoWidth));
        }
        if (videoHeight > 0) {
            builder.param("video_height", String.valueOf(videoHeight));
        }
        // Duration and file size are longs, so a 3000000000-byte file is converted to text as
        // 3000000000 without int overflow.
        if (videoDuration > 0) {
            builder.param("video_duration", String.valueOf(videoDuration));
        }
        if (videoFileSize > 0) {
            builder.param("video_file_size", String.valueOf(videoFileSize));
        }


        // The title and URL are checked separately, so a title with an empty URL still sends
        // rec_title.
        if (!TextUtils.isEmpty(recTitle)) {
            builder.param("rec_title", recTitle);
        }
        if (!TextUtils.isEmpty(recUrl)) {
            builder.param("rec_url", recUrl);
        }

        // accessible and replyLimit are passed through as the caller's strings; only emptiness is
        // checked.
        if (!TextUtils.isEmpty(accessible)) {
            builder.param("accessible", accessible);
        }

        if (!TextUtils.isEmpty(replyLimit)) {
            builder.param("reply_limit", replyLimit);
        }

        // Location is added after every other field, just before build.
        BaseApi.appendLocationId(builder);
        return builder.build();
    }

    /**
     * 发送广播
     * @param text text
     * @param imageUrls imageUrls
     * @param listener listener
     * @param errorListener errorListener
     * @return HttpRequest
     */
    public static HttpRequest<Status> createStatusBasic(String text,
                                                        String galleryTopicId,
                                                        String hookGalleryTopicId,
                                                        String imageUrls,
                                                        String recTitle,
                                                        String recUrl,
                                                        String accessible,
                                                        String replyLimit,
                                                        Listener<Status> listener,
                                                        ErrorListener errorListener) {
        // Empty strings and zeros are passed for all six video fields. createStatus's emptiness
        // and positivity checks drop them, so the resulting request carries no video params.
        return createStatus(text, galleryTopicId, hookGalleryTopicId, imageUrls, "", "",
                0, 0, 0, 0, recTitle, recUrl, accessible, replyLimit, listener, errorListener);
    }

    /**
     * 不喜欢推荐用户
     * @param excludeUserId excludeUserId
     * @param viewUserIds viewUserIds
     */
    public static HttpRequest.Builder dislikeRecommendedUser(String excludeUserId, String viewUserIds) {
        // Returns an unbuilt Builder with no listeners. Both params are added without checks, so
        // null or empty ids are passed to param unchanged. The response is parsed as a
        // StatusRecUsersItem.
        String url = Utils.buildApiUrl(true, "user/recommended_users/dislike");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(1)
                .param("user_id", excludeUserId)
                .param("user_ids", viewUserIds)
                .url(url)
                .responseType(StatusRecUsersItem.class);
        return builder;
    }

    public static HttpRequest.Builder disableRecommendedUsers() {
        // Only the path and Void response type are set; the caller attaches listeners, builds and
        // submits.
        String url = Utils.buildApiUrl(true, "user/recommended_users/disable");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(1)
                .url(url)
                .responseType(Void.class);
        return builder;
    }

    public static HttpRequest.Builder getRecommendedTimeline(int start, int round) {
        // round is always sent as a header, even when 0, and count is 30. The caller builds the
        // request.
        String url = Utils.buildApiUrl(true, "status/recommended_timeline");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(0)
                .url(url)
                .header("round", String.valueOf(round))
                .responseType(StatusList.class);
        builder.header("count", "30");
        return builder;
    }

    /**
     * 不喜欢推荐广播
     * @param statusId statusId
     */
    public static HttpRequest.Builder dislikeRecommendedStatus(String statusId) {
        // status_id is added without checks, and the reply is parsed as a Status.
        String url = Utils.buildApiUrl(true, "status/recommended_timeline/dislike");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(1)
                .url(url)
                .param("status_id", statusId)
                .responseType(Status.class);
        return builder;
    }

    /**
     * 发送生活广播
     * @param text text
     * @param imageUrls imageUrls
     * @param listener listener
     * @param errorListener errorListener
     * @return HttpRequest
     */
    public static HttpRequest<Status> createLifestreamStatus(String text, String imageUrls,
                                                             String recTitle, String recUrl,
                                                             Listener<Status> listener,
                                                             ErrorListener errorListener) {
        // Uses a fixed absolute URL instead of Utils.buildApiUrl, unlike every other endpoint in
        // this class.
        String url = "https://api.service.example/v2/lifestream/statuses";
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Status.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Follows createStatus's rule for optional fields, covering only text, images, and the rec
        // title and URL.
        if (!TextUtils.isEmpty(text)) {
            builder.param("text", text);
        }
        if (!TextUtils.isEmpty(imageUrls)) {
            builder.param("image_urls", imageUrls);
        }
        if (!TextUtils.isEmpty(recTitle)) {
            builder.param("rec_title", recTitle);
        }
        if (!TextUtils.isEmpty(recUrl)) {
            builder.param("rec_url", recUrl);
        }
        // appendLocationId changes the builder before build, so location becomes part of the built
        // request.
        BaseApi.appendLocationId(builder);
        return builder.build();
    }

    public static HttpRequest.Builder hasNewRecommendedUsers() {
        // Returns an unbuilt Builder whose response is parsed as a NewRecommendUser.
        String url = Utils.buildApiUrl(true, "/user/recommended_users/has_new_recs");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(0)
                .url(url)
                .responseType(NewRecommendUser.class);
        return builder;
    }

    /**
     * 上报屏蔽的广告
     *
     * @param statusId statusId
     * @param adId     adId
     * @return HttpRequest
     */
    public static HttpRequest<Void> reportAdBlock(String statusId, String adId,
                                                  Listener<Void> listener,
                                                  ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "status/adblock");
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url(url)
                .method(1)
                .responseType(Void.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Both ids are optional; if both are empty, the request is sent with no params at all.
        if (!TextUtils.isEmpty(statusId)) {
            builder.param("status_id", statusId);
        }

        if (!TextUtils.isEmpty(adId)) {
            builder.param("ad_id", adId);
        }
        return builder.build();
    }

    /**
     * The user marked a status ad as not interesting: reported as an ad block of that status.
     */
    public static HttpRequest<Void> markAdNotInterested(String statusId, String adId,
                                                        Listener<Object> listener,
                                                        ErrorListener errorListener) {
        // The raw Listener cast lets an Object listener stand where reportAdBlock expects
        // Listener<Void>, so it receives the Void result as an Object. The returned request is the
        // ad-block report itself.
        return reportAdBlock(statusId, adId, (Listener) listener, errorListener);
    }

    public static HttpRequest.Builder getMoreRecTopics(int start) {
        String url = Utils.buildApiUrl(true, "gallery/more_rec_topics");
        // start is sent even when 0, unlike the notification and liker methods. The webview_ua
        // header carries the value from ApiUtils.getApiKey().
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(0)
                .url(url)
                .header("start", String.valueOf(start))
                .header("webview_ua", ApiUtils.getApiKey())
                .responseType(StatusTopics.class);
        return builder;
    }

    public static HttpRequest.Builder getPostSuggestions(int start, String lastStatusId) {
        String url = Utils.buildApiUrl(true, "post_suggestion");
        // Both headers are set on every call, including start when it is 0; lastStatusId is sent
        // under the user_id header.
        HttpRequest.Builder builder =
                new HttpRequest.Builder<>()
                .method(0)
                .url(url)
                .header("start", String.valueOf(start))
                .header("user_id", lastStatusId)
                .responseType(StatusPostSuggestionItems.class);
        return builder;
    }

    public static HttpRequest.Builder transferAccessible(String statusId, String accessible,
                                                         Listener<Status> listener,
                                                         ErrorListener errorListener) {
        // transfer_accessible
        String url = Utils.buildApiUrl(true, String.format("/status/%1$s/transfer_accessible", statusId));
        // Unlike the other Builder-returning methods, this one attaches listeners, so the caller
        // only builds and submits. An empty accessible adds no param, so the request then has only
        // the path.
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(1)
                .url(url)
                .responseType(Status.class);

        if (!TextUtils.isEmpty(accessible)) {
            builder.param("accessible", accessible);
        }
        builder.errorListener = errorListener;
        builder.listener = listener;
        return builder;
    }

    public static HttpRequest.Builder transferReplyLimit(String statusId, String replyLimit,
                                                         Listener<Status> listener,
                                                         ErrorListener errorListener) {
        // Mirrors transferAccessible, with reply_limit in place of accessible and the same empty
        // check and listener handling.
        String url = Utils.buildApiUrl(true, String.format("/status/%1$s/transfer_reply_limit", statusId));

        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(1)
                .url(url)
                .responseType(Status.class);

        if (!TextUtils.isEmpty(replyLimit)) {
            builder.param("reply_limit", replyLimit);
        }
        builder.errorListener = errorListener;
        builder.listener = listener;
        return builder;
    }
}
