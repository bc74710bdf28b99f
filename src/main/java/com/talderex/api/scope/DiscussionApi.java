package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Comment;
import com.talderex.model.CommentList;
import com.talderex.model.Discussion;

import java.io.IOException;

/**
 * 话题 API scope
 */
public class DiscussionApi {
	/**
	 * Shared client, used for every request and for decoding replies with its Gson.
	 */
	public final Api api;

	public DiscussionApi(Api api) {
		this.api = api;
	}

	/**
	 * 获取讨论信息
	 * 
	 * @param id
	 *            讨论id
	 * @return Discussion
	 * @throws ApiError
	 * @throws IOException
	 */
	public Discussion get(String id) throws ApiError, IOException {
		return api.getGson().fromJson(
				api.get(api.url("/v2/discussion/" + id)), Discussion.class);
	}

	/**
	 * 修改讨论
	 * 
	 * @param id
	 *            讨论id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public Discussion update(String id, String title, String content)
			throws ApiError, IOException {
		// Both title and content are sent on every update, so callers pass the full new values of
		// both.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("content", content);
		return api.getGson().fromJson(
				api.put(api.url("/v2/discussion/" + id), params),
				Discussion.class);
	}

	/**
	 * 删除讨论
	 * 
	 * @param id
	 *            讨论id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void delete(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/discussion/" + id));
	}

	/**
	 * 讨论评论列表
	 * 
	 * @param id
	 *            讨论id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public CommentList comments(String id, int start, int count)
			throws ApiError, IOException {
		// Paging values go as decimal strings, e.g. start 0 and count 20 become "0" and "20".
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		return api.getGson().fromJson(
				api.get(api.url("/v2/discussion/" + id + "/comments"), params),
				CommentList.class);
	}

	/**
	 * 添加评论
	 * 
	 * @param id
	 *            讨论id
	 * @param content
	 *            内容
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public Comment comment(String id, String content) throws ApiError,
			IOException {
		RequestParams params = new RequestParams();
		params.put("content", content);
		// Adding posts to the plural comments path that listing also uses.
		return api.getGson().fromJson(
				api.post(api.url("/v2/discussion/" + id + "/comments"), params),
				Comment.class);
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            讨论id
	 * @param comment_id
	 *            评论id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void uncomment(String id, String comment_id) throws ApiError,
			IOException {
		// Removal uses the singular comment path with both ids, e.g. /v2/discussion/7/comment/9.
		api.delete(api.url("/v2/discussion/" + id + "/comment/" + comment_id));
	}

}
