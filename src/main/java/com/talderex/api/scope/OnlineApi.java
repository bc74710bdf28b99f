package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Discussion;
import com.talderex.model.DiscussionList;
import com.talderex.model.NotificationList;
import com.talderex.model.Online;
import com.talderex.model.OnlineList;
import com.talderex.model.Photo;
import com.talderex.model.PhotoList;
import com.talderex.model.UserList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 同城活动 API scope
 */
public class OnlineApi {
	/**
	 * Shared client, used for every request and for decoding replies with its Gson.
	 */
	public final Api api;

	public OnlineApi(Api api) {
		this.api = api;
	}

	/**
	 * 获取活动信息
	 * 
	 * @param id
	 *            活动id
	 * @return Online
	 * @throws ApiError
	 * @throws IOException
	 */
	public Online get(String id) throws ApiError, IOException {
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/" + id)), Online.class);
	}

	/**
	 * 创建活动
	 * 
	 * @param title
	 *            活动title
	 * @param desc
	 *            描述
	 * @param begin_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param related_url
	 * @param cascade_invite
	 *            是否允许参与者邀请朋友
	 * @param tags
	 * @return Online
	 * @throws ApiError
	 * @throws IOException
	 */
	public Online add(String title, String desc, String begin_time,
			String end_time, String related_url, boolean cascade_invite,
			String tags) throws ApiError, IOException {
		// Every field is put on each call. related_url and tags may be null and are handed to
		// RequestParams as is.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("desc", desc);
		params.put("begin_time", begin_time);
		params.put("end_time", end_time);
		params.put("related_url", related_url);
		// true goes as "true" and false as an empty string, so the key is always present.
		params.put("cascade_invite", cascade_invite ? "true" : "");
		params.put("tags", tags);
		return api.getGson().fromJson(
				api.post(api.url("/v2/onlines"), params), Online.class);
	}

	/**
	 * 修改活动信息
	 * 
	 * @param id
	 *            活动id
	 * @param title
	 *            活动title
	 * @param desc
	 *            描述
	 * @param begin_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param related_url
	 * @param cascade_invite
	 *            是否允许参与者邀请朋友
	 * @param tags
	 * @return Online
	 * @throws ApiError
	 * @throws IOException
	 */
	public Online update(String id, String title, String desc,
			String begin_time, String end_time, String related_url,
			boolean cascade_invite, String tags) throws ApiError, IOException {
		// Update sends every field, like add, so callers pass the full set of current values.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("desc", desc);
		params.put("begin_time", begin_time);
		params.put("end_time", end_time);
		params.put("related_url", related_url);
		params.put("cascade_invite", cascade_invite ? "true" : "");
		params.put("tags", tags);
		return api.getGson().fromJson(
				api.put(api.url("/v2/online/" + id), params), Online.class);
	}

	/**
	 * 删除活动
	 * 
	 * @param id
	 *            活动id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void delete(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/online/" + id));
	}

	/**
	 * 参与者列表
	 * 
	 * @param id
	 *            活动id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public UserList participants(String id, int start, int count)
			throws ApiError, IOException {
		// Paging values go as decimal strings, e.g. start 40 and count 20 become "40" and "20".
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/" + id + "/participants"), params),
				UserList.class);
	}

	/**
	 * 参加活动
	 * 
	 * @param id
	 *            活动id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void join(String id) throws ApiError, IOException {
		// Joining posts to the participants path with no parameters. quit deletes that same path.
		api.post(api.url("/v2/online/" + id + "/participants"), null);
	}

	/**
	 * 退出活动
	 * 
	 * @param id
	 *            活动id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void quit(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/online/" + id + "/participants"));
	}

	/**
	 * 喜爱活动
	 * 
	 * @param id
	 *            活动id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void like(String id) throws ApiError, IOException {
		// Posts to the activity's like path with no parameters. The reply body is not read.
		api.post(api.url("/v2/online/" + id + "/like"), null);
	}

	/**
	 * 取消喜爱活动
	 * 
	 * @param id
	 *            活动id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void unlike(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/online/" + id + "/like"));
	}

	/**
	 * 获取我的图片排序列表
	 * 
	 * @param id
	 *            活动id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @param order
	 *            排序字段 , "timestamp" 上传时间, "vote" 得票排序, "visit" 点击数排序,"comment"
	 *            评论数排序
	 * @param sortby
	 *            "desc", "asc"
	 * @param pos
	 *            是否获取提交图片的位置信息
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public PhotoList minePhotos(String id, int start, int count, String order,
			String sortby, boolean pos) throws ApiError, IOException {
		// order is one of "timestamp", "vote", "visit" or "comment", and sortby is "desc" or
		// "asc". pos false goes as an empty string, not "false".
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("order", order);
		params.put("sortby", sortby);
		params.put("pos", pos ? "true" : "");
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/" + id + "/mine_photos"), params),
				PhotoList.class);
	}

	/**
	 * 同城活动参与者图片排序列表
	 * 
	 * @param id
	 *            活动id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @param order
	 *            排序字段 , "timestamp" 上传时间, "vote" 得票排序, "visit" 点击数排序,"comment"
	 *            评论数排序
	 * @param sortby
	 *            "desc", "asc"
	 * @param pos
	 *            是否获取提交图片的位置信息
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public PhotoList photos(String id, int start, int count, String order,
			String sortby, boolean pos) throws ApiError, IOException {
		// Same parameters as minePhotos. Only the path differs: photos instead of mine_photos.
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("order", order);
		params.put("sortby", sortby);
		params.put("pos", pos ? "true" : "");
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/" + id + "/photos"), params),
				PhotoList.class);
	}

	/**
	 * 上传图片到活动
	 * 
	 * @param id
	 *            活动id
	 * @param desc
	 *            图片描述
	 * @param image
	 *            用form表单上传的图片
	 * @return Photo
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo upload(String id, String desc, File image) throws ApiError,
			IOException {
		// desc and the image File are sent together as fields of one POST.
		RequestParams params = new RequestParams();
		params.put("desc", desc);
		params.put("image", image);
		return api.getGson().fromJson(
				api.post(api.url("/v2/online/" + id + "/photos"), params),
				Photo.class);
	}

	/**
	 * 上传图片到活动
	 * 
	 * @param id
	 *            活动id
	 * @param desc
	 *            图片描述
	 * @param image
	 *            用form表单上传的图片
	 * @return Photo
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo upload(String id, String desc, InputStream image)
			throws ApiError, IOException {
		// Builds the same request as the File overload, with the stream as the image field.
		RequestParams params = new RequestParams();
		params.put("desc", desc);
		params.put("image", image);
		return api.getGson().fromJson(
				api.post(api.url("/v2/online/" + id + "/photos"), params),
				Photo.class);
	}

	/**
	 * 同城活动的讨论列表
	 * 
	 * @param id
	 *            活动id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public DiscussionList discussions(String id, int start, int count)
			throws ApiError, IOException {
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/" + id + "/discussions"), params),
				DiscussionList.class);
	}

	/**
	 * 给同城活动添加讨论
	 * 
	 * @param id
	 *            活动id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public Discussion discusss(String id, String title, String content)
			throws ApiError, IOException {
		// Both title and content are sent. The method name is spelled discusss.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("content", content);
		return api.getGson().fromJson(
				api.post(api.url("/v2/online/" + id + "/discussions"), params),
				Discussion.class);
	}

	/**
	 * 已开始的活动的日排序
	 * 
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList dayList(int start, int count) throws ApiError,
			IOException {
		// cate "day" selects the daily list. Each activity also asks for 4 thumb photos.
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("cate", "day");
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		// Uses the two-argument api.url with false, as weekList does. latestList uses the
		// one-argument form.
		return api.getGson().fromJson(
				api.get(api.url("/v2/onlines", false), params), OnlineList.class);
	}

	/**
	 * 已开始的活动的周排序
	 * 
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList weekList(int start, int count) throws ApiError,
			IOException {
		// Same request as dayList except cate is "week".
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("cate", "week");
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		return api.getGson().fromJson(
				api.get(api.url("/v2/onlines", false), params), OnlineList.class);
	}

	/**
	 * 最新活动列表
	 * 
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList latestList(int start, int count) throws ApiError,
			IOException {
		// Same parameters as dayList with cate "latest", but the URL is built with the
		// one-argument api.url.
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("cate", "latest");
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		return api.getGson().fromJson(
				api.get(api.url("/v2/onlines"), params), OnlineList.class);

	}

	/**
	 * 我参加过的活动
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList joinList(String user_id, int start, int count)
			throws ApiError, IOException {
		// Neither exclude_expired nor uploaded is sent here.
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/user_participated/" + user_id),
						params), OnlineList.class);

	}

	/**
	 * 我参加过的活动
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @param exclude_expired
	 *            是否排除过期的活动
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList joinList(String user_id, int start, int count,
			boolean exclude_expired) throws ApiError, IOException {
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		// The key is added only when true. False leaves it out, unlike cascade_invite, which sends
		// an empty value.
		if (exclude_expired) {
			params.put("exclude_expired", "true");
		}
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/user_participated/" + user_id),
						params), OnlineList.class);

	}

	/**
	 * 我参加过的活动
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @param exclude_expired
	 *            是否排除过期的活动
	 * @param uploaded
	 *            是否带上 uploaded=true 条件
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList joinList(String user_id, int start, int count,
			boolean exclude_expired, boolean uploaded) throws ApiError,
			IOException {
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		params.put("photo_cate", "thumb");
		params.put("photo_count", "4");
		if (exclude_expired) {
			params.put("exclude_expired", "true");
		}
		// Like exclude_expired, uploaded is sent only when true.
		if (uploaded) {
			params.put("uploaded", "true");
		}
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/user_participated/" + user_id),
						params), OnlineList.class);
	}

	/**
	 * 某用户发起的同城活动列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param start
	 *            开始位置标记符
	 * @param count
	 *            返回数量
	 * @return OnlineList
	 * @throws ApiError
	 * @throws IOException
	 */
	public OnlineList list(String user_id, int start, int count)
			throws ApiError, IOException {
		// The path ends in /owned after the user id, e.g. /v2/online/user_created/42/owned.
		RequestParams params = new RequestParams();
		params.put("start", Integer.toString(start));
		params.put("count", Integer.toString(count));
		return api.getGson().fromJson(
				api.get(api.url("/v2/online/user_created/" + user_id + "/owned"),
						params), OnlineList.class);
	}

	/**
	 * 同城活动的通知提醒列表
	 * 
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public NotificationList notifications() throws ApiError, IOException {
		// Asks the shared notifications path for scope "online". The other list methods here send
		// no scope.
		RequestParams params = new RequestParams();
		params.put("scope", "online");
		return api.getGson().fromJson(
				api.get(api.url("/v2/notifications"), params),
				NotificationList.class);
	}
}
