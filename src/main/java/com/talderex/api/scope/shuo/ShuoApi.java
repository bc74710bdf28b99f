/*
 * Wraps one Api instance to call the shuo HTTP endpoints for statuses, comments, likes, reshares,
 * users, friendships and profile data. A typical method first rejects missing required arguments
 * with IllegalArgumentException, before any request is made. It then fills a RequestParams with
 * only the optional values that are set (non-null, or greater than zero for numbers). Finally it
 * issues a get, post or delete through mApi on a URL built by mApi.url, and parses the response
 * text into model objects with mApi's Gson. The only shared state is mApi, so calls have no
 * required order, and IOException and ApiError from mApi pass straight through to the caller.
 */
package com.talderex.api.scope.shuo;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.api.http.RequestParams;
import com.talderex.model.shuo.Comment;
import com.talderex.model.shuo.ExploreItem;
import com.talderex.model.shuo.Friendship;
import com.talderex.model.shuo.Status;
import com.talderex.model.shuo.StatusCompact;
import com.talderex.model.shuo.User;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Holds no state of its own besides mApi, so one instance can serve any number of unrelated calls.
 */
public class ShuoApi {

    /**
     * Supplies URL building, the HTTP verbs and the Gson instance for every method below; it is
     * assigned once in the constructor and cannot be replaced.
     */
    public final Api mApi;

    /**
     * There is no null check here, so a null api only shows up as a NullPointerException on the
     * first call that dereferences mApi.
     */
    public ShuoApi(Api api) {
	mApi = api;
    }

    /**
     * Publish the status (1. Text 2. Attachment)
     * 
     * @param text
     *            required
     * @param attach
     *            optional
     */
    public Status postStatus(String text, String attach, String objectKind,
	    String actionProps) throws IOException, ApiError {
	// Only text is mandatory. The three optional strings are each sent only when non-null, so an
	// empty string is still transmitted while null leaves the key out entirely.
	if (text == null)
	    throw new IllegalArgumentException("text can't be null");

	RequestParams params = new RequestParams();
	params.put("text", text);

	if (attach != null) {
	    params.put("attachments", attach);
	}

	if (objectKind != null) {
	    params.put("object_kind", objectKind);
	}

	if (actionProps != null) {
	    params.put("action_props", actionProps);
	}

	// The attachment variant and the image variant below post to the same statuses path and differ
	// only in the parameter names they fill.
	String res = mApi.post(mApi.url("/shuo/v2/statuses/", true), params);
	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * Publish the status (1. Text 2. Image Upload 3. Data Recommendation)
     * 
     * @param text
     *            required
     * @param image
     *            optional
     */
    public Status postStatus(String text, File image, String recTitle,
	    String recUrl, String recDesc, String recImage)
	    throws IOException, ApiError {
	// This overload takes six arguments and the attachment one takes four, so the argument count
	// alone picks the overload and passing null never makes a call ambiguous.
	if (text == null)
	    throw new IllegalArgumentException("text can't be null");

	RequestParams params = new RequestParams();
	params.put("text", text);

	if (image != null) {
	    // The File object itself is stored in params; reading and sending its bytes is left to
	    // RequestParams and Api.post.
	    params.put("image", image);
	}

	if (recTitle != null) {
	    params.put("rec_title", recTitle);
	}

	if (recUrl != null) {
	    params.put("rec_url", recUrl);
	}

	if (recDesc != null) {
	    params.put("rec_desc", recDesc);
	}

	if (recImage != null) {
	    params.put("rec_image", recImage);
	}

	String res = mApi.post(mApi.url("/shuo/v2/statuses/", true), params);
	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * Publish the comment
     * 
     * @param id
     *            required, the status id
     * @param text
     *            required, the comment text
     */
    public Comment postComment(String id, String text) throws ApiError,
	    IOException {
	// Both checks run before any request is built, so a missing id or text never reaches the
	// network.
	if (id == null)
	    throw new IllegalArgumentException("id can't be null");

	if (text == null)
	    throw new IllegalArgumentException("text can't be null");

	RequestParams params = new RequestParams();
	params.put("text", text);

	// The id is inserted verbatim with %1$s and is not encoded here; for example, id "123" yields
	// /shuo/v2/statuses/123/comments.
	String res = mApi.post(mApi.url(
		String.format("/shuo/v2/statuses/%1$s/comments", id), true),
		params);

	return mApi.getGson().fromJson(res, Comment.class);
    }

    /**
     * 获取用户信息
     * 
     * @param userId
     */
    public User getUser(String userId) throws ApiError, IOException {
	if (userId == null)
	    throw new IllegalArgumentException("userId can't be null");

	// The user id becomes a path segment, for example "abc" gives /shuo/v2/users/abc.
	String res = mApi.get(mApi.url(String.format("/shuo/v2/users/%1$s",
		userId), true));

	return mApi.getGson().fromJson(res, User.class);
    }

    /**
     * 获取用户简介
     * 
     * @param userId
     */
    public String getUserIntro(String userId) throws ApiError, IOException {
	if (userId == null)
	    throw new IllegalArgumentException("userId can't be null");

	String res = mApi.get(mApi.url(String.format("/shuo/v2/users/%1$s/description",
		userId), true));

	// Only the description member of the parsed response is returned as a string; a response
	// without that member makes this line throw instead of returning null.
	return JsonUtils.parserJson(res).get("description").getAsString();
    }

    /**
     * 获取用户的timeline
     */
    public List<Status> getHomeTimeLine(long sinceId, long untilId, int count,
	    int start) throws ApiError, IOException {
	// Zero or negative values mean "not given" and are omitted. For example, sinceId=0,
	// untilId=500, count=20, start=0 sends only until_id=500 and count=20, and all zeros sends no
	// paging parameters at all.
	RequestParams params = new RequestParams();
	if (sinceId > 0) {
	    params.put("since_id", String.valueOf(sinceId));
	}
	if (untilId > 0) {
	    params.put("until_id", String.valueOf(untilId));
	}
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	String res = mApi.get(mApi.url("/shuo/v2/statuses/home_timeline", true), params);
	// The anonymous TypeToken subclass keeps the generic type List<Status> at runtime, so Gson
	// builds Status objects; a plain class literal cannot express the element type.
	Type type = new TypeToken<List<Status>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**************************** 讨论相关 *************************************/
    /**
     * 获取Status列表，user为null时获取当前用户的
     * 
     * @param user
     */
    public List<Status> getUserTimeLine(String user, long sinceId,
	    long untilId, int count, int start) throws ApiError, IOException {
	String url;
	// A null user selects the path with no user segment; otherwise the value is appended, for
	// example "abc" gives /shuo/v2/statuses/user_timeline/abc.
	if (user != null) {
	    url = mApi.url(String.format(
		    "/shuo/v2/statuses/user_timeline/%1$s", user), true);
	} else {
	    url = mApi.url("/shuo/v2/statuses/user_timeline", true);
	}

	RequestParams params = new RequestParams();
	if (sinceId > 0) {
	    params.put("since_id", String.valueOf(sinceId));
	}
	if (untilId > 0) {
	    params.put("until_id", String.valueOf(untilId));
	}
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	Type type = new TypeToken<List<Status>>() {
	}.getType();
	// The URL is fixed before the paging parameters are added, so the user choice above and the
	// filters here are independent.
	return mApi.getGson().fromJson(mApi.get(url, params), type);
    }

    /**
     * 获取话题讨论
     * 
     * @param topic
     *            话题：如 "#阿根廷VS冰岛#" <br/>
     * @param sinceId
     *            返回status的范围，大于此id
     * @param untilId
     *            返回status的范围，小于此id
     * @param count
     *            每页返回数量
     * @param start
     *            起始位置
     * @return List<Status>
     */
    public List<Status> getTopicTimeLine(String topic, long sinceId,
	    long untilId, int count, int start) throws IOException, ApiError {
	if (topic == null)
	    throw new IllegalArgumentException("topic can't be null");

	// URLEncoder turns reserved characters into percent escapes, for example "#" becomes "%23".
	// UnsupportedEncodingException is a subclass of IOException, so the declared throws clause
	// already covers it.
	String q = URLEncoder.encode(topic, "UTF-8");

	RequestParams params = new RequestParams();
	params.put("q", q);

	if (sinceId > 0) {
	    params.put("since_id", String.valueOf(sinceId));
	}
	if (untilId > 0) {
	    params.put("until_id", String.valueOf(untilId));
	}
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	Type type = new TypeToken<List<Status>>() {
	}.getType();
	// Unlike the other timelines, the topic travels in the q parameter rather than in the path.
	return mApi.getGson().fromJson(
		mApi.get(mApi.url("/shuo/v2/topics/", true), params), type);
    }

    /**
     * 获取Status
     * 
     * @param statusId
     */
    public Status getStatus(long statusId) throws ApiError, IOException {
	// A long formatted with %1$s is written in decimal, so statusId 42 gives /shuo/v2/statuses/42.
	String res = mApi.get(mApi.url(String.format("/shuo/v2/statuses/%1$s",
		statusId), true));

	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * 获取打包的Status (pack=true)
     * 
     * @param statusId
     * @param count
     */
    public StatusCompact getStatusCompact(long statusId, int count)
	    throws ApiError, IOException {
	RequestParams params = new RequestParams();
	// Uses the same path as getStatus, but pack is sent as the string "true" and the response is
	// parsed into StatusCompact instead of Status; count is added only when positive.
	params.put("pack", String.valueOf(true));
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}

	String res = mApi.get(mApi.url(String.format("/shuo/v2/statuses/%1$s",
		statusId), true), params);

	return mApi.getGson().fromJson(res, StatusCompact.class);
    }

    /**
     * 删除Status
     * 
     * @param statusId
     */
    public void deleteStatus(long statusId) throws ApiError, IOException {
	// The response text is discarded, so a caller learns of success only through the absence of an
	// exception.
	mApi.delete(mApi.url(String.format("/shuo/v2/statuses/%1$s", statusId),
		true));
    }

    /**
     * 获取评论列表 <br/>
     * 注意，status id 需要大于等于1
     * 
     * @param statusId
     * @param count
     *            每页数量
     * @param start
     *            起始位置
     */
    public List<Comment> getStatusComments(long statusId, int count, int start)
	    throws ApiError, IOException {
	// Ids below 1 are rejected locally, so 0 or a negative id never produces a request.
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId must >= 1");
	}

	RequestParams params = new RequestParams();

	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	Type type = new TypeToken<List<Comment>>() {
	}.getType();
	return mApi.getGson().fromJson(
		mApi.get(mApi.url(String.format(
			"/shuo/v2/statuses/%1$s/comments", statusId), true),
			params), type);
    }

    /**
     * 获取评论 <br/>
     * 注意，comment id 需要大于等于1
     * 
     * @param commentId
     */
    public Comment getComment(long commentId) throws ApiError, IOException {
	if (commentId < 1) {
	    throw new IllegalArgumentException("commentId is wrong");
	}

	// Single comments live under /statuses/comment/{id}, a different path from the per-status
	// listing /statuses/{id}/comments.
	String res = mApi.get(mApi.url(String.format(
		"/shuo/v2/statuses/comment/%1$s", commentId), true));

	return mApi.getGson().fromJson(res, Comment.class);
    }

    /**
     * 删除评论
     * 
     * @param commentId
     */
    public void deleteComment(long commentId) throws ApiError, IOException {
	if (commentId < 1) {
	    throw new IllegalArgumentException("commentId is wrong");
	}

	// Targets the same URL as getComment, but with DELETE, and the response is ignored.
	mApi.delete(mApi.url(String.format("/shuo/v2/statuses/comment/%1$s",
		commentId), true));
    }

    /**
     * 转讨论 <br/>
     * 
     * @param statusId
     * @return Status
     */
    public Status reshare(long statusId) throws ApiError, IOException {
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId is wrong");
	}

	// Passes null rather than an empty RequestParams; how a post without parameters is sent is
	// decided by Api.post.
	String res = mApi.post(mApi.url(String.format(
		"/shuo/v2/statuses/%1$s/reshare", statusId), true), null);

	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * 获取转发讨论的用户
     * 
     * @param statusId
     * @param count
     * @param start
     */
    public List<User> getReshareUsers(long statusId, int count, int start)
	    throws ApiError, IOException {
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId is wrong");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// A GET on the reshare path lists users, while the POST on the same path in reshare performs
	// the reshare.
	String res = mApi.get(mApi.url(String.format(
		"/shuo/v2/statuses/%1$s/reshare", statusId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 喜欢讨论
     * 
     * @param statusId
     * @return Status
     */
    public Status like(long statusId) throws ApiError, IOException {
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId is wrong");
	}

	// POST on /like adds the like; unlike sends DELETE to the same path, and both parse the reply
	// as the updated Status.
	String res = mApi.post(mApi.url(String.format(
		"/shuo/v2/statuses/%1$s/like", statusId), true), null);

	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * 取消喜欢讨论 <br/>
     * 
     * @param statusId
     * @return Status
     */
    public Status unlike(long statusId) throws ApiError, IOException {
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId is wrong");
	}

	// Unlike deleteStatus, this uses the text returned by delete and parses it into a Status.
	String res = mApi.delete(mApi.url(String.format(
		"/shuo/v2/statuses/%1$s/like", statusId), true));

	return mApi.getGson().fromJson(res, Status.class);
    }

    /**
     * 获取喜欢讨论的用户
     * 
     * @param statusId
     * @param count
     * @param start
     */
    public List<User> getLikeUsers(long statusId, int count, int start)
	    throws ApiError, IOException {
	if (statusId < 1) {
	    throw new IllegalArgumentException("statusId is wrong");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// A GET on the like path returns the users who liked the status, paged by count and start when
	// they are positive.
	String res = mApi.get(mApi.url(String.format(
		"/shuo/v2/statuses/%1$s/like", statusId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**************************** 好友相关 *************************************/

    /**
     * 返回关注的用户
     * 
     * @param userId
     * @param count
     * @param start
     * @param tag
     */
    public List<User> getFollowing(String userId, int count, int start, int tag)
	    throws ApiError, IOException {
	if (userId == null) {
	    throw new IllegalArgumentException("userId can't be null");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// The tag filter is added only when positive, so tag 0 produces exactly the same request as
	// the three-argument overload.
	if (tag > 0) {
	    params.put("tag", String.valueOf(tag));
	}

	String res = mApi.get(mApi.url(String.format("/shuo/v2/users/%1$s/following",
		userId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 返回关注的用户
     * 
     * @param userId
     * @param count
     * @param start
     */
    public List<User> getFollowing(String userId, int count, int start)
	    throws ApiError, IOException {
	// Builds the request above without a tag, which matches calling the four-argument version with
	// tag 0.
	if (userId == null) {
	    throw new IllegalArgumentException("userId can't be null");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	String res = mApi.get(mApi.url(String.format("/shuo/v2/users/%1$s/following",
		userId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 返回粉丝
     * 
     * @param userId
     * @param count
     * @param start
     */
    public List<User> getFollowers(String userId, int count, int start)
	    throws ApiError, IOException {
	if (userId == null) {
	    throw new IllegalArgumentException("userId can't be null");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// Same validation and paging as getFollowing; only the last path segment differs.
	String res = mApi.get(mApi.url(String.format("/shuo/v2/users/%1$s/followers",
		userId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 返回共同关注的好友资料
     * 
     * @param userId
     * @param count
     * @param start
     */
    public List<User> getFollowInCommon(String userId, int count, int start)
	    throws ApiError, IOException {
	if (userId == null) {
	    throw new IllegalArgumentException("userId can't be null");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// Like the other friend lists, the user id goes into the path and paging goes into params.
	String res = mApi.get(mApi.url(String.format(
		"/shuo/v2/users/%1$s/follow_in_common", userId), true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 返回我关注的人的其他粉丝
     * 
     * @param userId
     * @param count
     * @param start
     */
    public List<User> getFollowingFollowersOf(String userId, int count,
	    int start) throws ApiError, IOException {
	if (userId == null) {
	    throw new IllegalArgumentException("userId can't be null");
	}

	RequestParams params = new RequestParams();
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// This list is requested from the following_followers_of path for the given user id, with
	// count and start added only when positive.
	String res = mApi.get(mApi.url(String.format(
		"/shuo/v2/users/%1$s/following_followers_of", userId), true),
		params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * 搜索用户
     * 
     * @param search
     * @param count
     * @param start
     */
    public List<User> searchUsers(String search, int count, int start)
	    throws ApiError, IOException {
	if (search == null) {
	    throw new IllegalArgumentException("search can't be null");
	}

	RequestParams params = new RequestParams();
	// The search text is stored as given, without the URLEncoder step that getTopicTimeLine
	// applies to topics.
	params.put("q", search);
	if (count > 0) {
	    params.put("count", String.valueOf(count));
	}
	if (start > 0) {
	    params.put("start", String.valueOf(start));
	}

	// search, count and start all go through params.
	String res = mApi.get(mApi.url("/shuo/v2/users/search/", true), params);

	Type type = new TypeToken<List<User>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

    /**
     * Block用户
     * 
     * @param userId
     * @throws IOException
     * @throws ApiError
     */
    public boolean block(String userId) throws ApiError, IOException {
	if (userId == null)
	    throw new IllegalArgumentException("userId can't be null");

	String res = mApi.post(mApi.url(String.format(
		"/shuo/v2/users/%1$s/block", userId), true), null);

	// The boolean result is read from the r member of the response; if that member is absent, this
	// line throws instead of returning false.
	return JsonUtils.parserJson(res).get("r").getAsBoolean();
    }

    /**
     * 加关注
     * 
     * @param userId
     * @return 被关注的用户
     * @throws IOException
     * @throws ApiError
     */
    public User follow(String userId) throws ApiError, IOException {
	if (userId == null)
	    throw new IllegalArgumentException("userId can't be null");
	RequestParams params = new RequestParams();
	// Here the user id is sent as the user_id parameter, not as a path segment as in block.
	params.put("user_id", userId);

	String res = mApi.post(
		mApi.url("/shuo/v2/friendships/create", true), params);
	return mApi.getGson().fromJson(res, User.class);
    }

    /**
     * 取消关注
     * 
     * @param userId
     * @return 取消关注的用户
     * @throws IOException
     * @throws ApiError
     */
    public User unfollow(String userId) throws ApiError, IOException {
	if (userId == null)
	    throw new IllegalArgumentException("userId can't be null");
	RequestParams params = new RequestParams();
	params.put("user_id", userId);

	// Mirrors follow but posts to the destroy endpoint, and parses the returned user.
	String res = mApi.post(
		mApi.url("/shuo/v2/friendships/destroy", true), params);
	return mApi.getGson().fromJson(res, User.class);
    }

    /**
     * 判断用户间关系
     * 
     * @param sourceId
     * @param targetId
     * @return 用户间关系
     * @throws IOException
     * @throws ApiError
     */
    public Friendship showFriendship(String sourceId, String targetId)
	    throws ApiError, IOException {
	// Only the target is required; when sourceId is null, source_id is left out of the request
	// entirely.
	if (targetId == null) {
	    throw new IllegalArgumentException("targetId can't be null");
	}

	RequestParams params = new RequestParams();
	params.put("target_id", targetId);

	if (sourceId != null) {
	    params.put("source_id", sourceId);
	}

	String res = mApi.get(
		mApi.url("/shuo/v2/friendships/show", true), params);
	return mApi.getGson().fromJson(res, Friendship.class);
    }

    /**************************** 更新资料相关 *************************************/
    /**
     * 更新自己的简介 (内部使用的API)
     */
    public User updateProfile(String uid, String name, String desc, File image)
	    throws IOException, ApiError {
	// Every field is optional, so with all four null an empty parameter set is still posted.
	RequestParams params = new RequestParams();

	if (uid != null) {
	    params.put("uid", uid);
	}

	if (name != null) {
	    params.put("name", name);
	}

	if (desc != null) {
	    params.put("desc", desc);
	}

	if (image != null) {
	    params.put("image", image);
	}

	// Posts to the /shuo/in/ path rather than /shuo/v2/, and parses the reply as the updated User.
	String res = mApi.post(mApi.url("/shuo/in/profile", true), params);

	return mApi.getGson().fromJson(res, User.class);
    }

    /**
     * 返回explore列表 (内部使用的API)
     */
    public List<ExploreItem> getExplores() throws ApiError, IOException {
	// Uses the one-argument mApi.url overload, unlike the other methods that pass true, and sends
	// no parameters.
	String res = mApi.get(mApi.url("/shuo/in/explores"));

	Type type = new TypeToken<List<ExploreItem>>() {
	}.getType();
	return mApi.getGson().fromJson(res, type);
    }

}
