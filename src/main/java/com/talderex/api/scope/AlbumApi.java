package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Album;
import com.talderex.model.AlbumList;

import java.io.IOException;

/**
 * 图片专辑API scope
 */
public class AlbumApi {
	/**
	 * Shared client. Every call here builds its URL with api.url and decodes the reply with
	 * api.getGson().
	 */
	public final Api api;

	public AlbumApi(Api api) {
		this.api = api;
	}

	/**
	 * 添加专辑
	 * 
	 * @param title
	 *            专辑标题
	 * @param desc
	 *            专辑描述
	 * @param order
	 *            排序编号
	 * @param privacy
	 *            专辑隐私设定
	 * @return 新增专辑
	 * @throws ApiError
	 * @throws IOException
	 */
	public Album add(String title, String desc, String order, String privacy)
			throws ApiError, IOException {
		// All four fields are put on every call, so a null argument is handed to RequestParams as
		// is.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("desc", desc);
		params.put("order", order);
		params.put("privacy", privacy);
		return api.getGson().fromJson(
				api.post(api.url("/v2/albums"), params), Album.class);
	}

	/**
	 * 删除专辑
	 * 
	 * @param id
	 *            专辑id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void delete(String id) throws ApiError, IOException {
		// The id is appended to the path as given, so it must be a single path segment with no "/"
		// in it.
		api.delete(api.url("/v2/album/" + id));
	}

	/**
	 * 修改专辑
	 * 
	 * @param id
	 *            专辑id
	 * @param title
	 *            专辑标题
	 * @param desc
	 *            专辑描述
	 * @param order
	 *            排序编号
	 * @param privacy
	 *            专辑隐私设定
	 * @return 专辑
	 * @throws ApiError
	 * @throws IOException
	 */
	public Album update(String id, String title, String desc, String order,
			String privacy) throws ApiError, IOException {
		// Update sends title, desc, order and privacy every time. To change one field, pass the
		// current values of the others.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("desc", desc);
		params.put("order", order);
		params.put("privacy", privacy);
		return api.getGson().fromJson(
				api.put(api.url("/v2/album/" + id), params), Album.class);
	}

	/**
	 * 查看专辑信息
	 * 
	 * @param id
	 *            专辑id
	 * @return 专辑
	 * @throws ApiError
	 * @throws IOException
	 */
	public Album get(String id) throws ApiError, IOException {
		return api.getGson().fromJson(
				api.get(api.url("/v2/album/" + id)), Album.class);
	}

	/**
	 * 喜爱专辑
	 * 
	 * @param id
	 *            专辑id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void like(String id) throws ApiError, IOException {
		// Posts with no parameters. The reply body is not read.
		api.post(api.url("/v2/album/" + id + "/like"), null);
	}

	/**
	 * 取消喜爱专辑
	 * 
	 * @param id
	 *            专辑id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void unlike(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/album/" + id + "/like"));
	}

	/**
	 * 某人创建的相册列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return 专辑列表
	 * @throws ApiError
	 * @throws IOException
	 */
	public AlbumList list(String user_id, int start, int count)
			throws ApiError, IOException {
		// Paging values go as decimal strings, e.g. start 20 and count 10 become "20" and "10".
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		return api.getGson().fromJson(
				api.get(api.url("/v2/album/user_created/" + user_id), params),
				AlbumList.class);
	}

	/**
	 * 某人的喜爱的专辑列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return 专辑列表
	 * @throws ApiError
	 * @throws IOException
	 */
	public AlbumList likedList(String user_id, int start, int count)
			throws ApiError, IOException {
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		// The user id sits between user_liked and liked, e.g. user "42" gives
		// /v2/album/user_liked/42/liked.
		return api.getGson().fromJson(
				api.get(
						api.url("/v2/album/user_liked/" + user_id + "/liked"),
						params), AlbumList.class);
	}

}
