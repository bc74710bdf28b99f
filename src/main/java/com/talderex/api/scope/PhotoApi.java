package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Comment;
import com.talderex.model.CommentList;
import com.talderex.model.Photo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片 API scope
 */
public class PhotoApi {
	/**
	 * Shared client, used for every request and for decoding replies with its Gson.
	 */
	public final Api api;

	public PhotoApi(Api api) {
		this.api = api;
	}

	/**
	 * 上传图片到专辑
	 * 
	 * @param album_id
	 *            专辑id
	 * @param desc
	 *            图片描述
	 * @param image
	 *            用form表单上传的图片
	 * @return Photo
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo add(String album_id, String desc, File image)
			throws ApiError, IOException {
		// Uploads post to the album's own path, the same path AlbumApi uses to get and update
		// an album, with desc and image as fields.
		RequestParams params = new RequestParams();
		params.put("desc", desc);
		params.put("image", image);
		return api.getGson().fromJson(
				api.post(api.url("/v2/album/" + album_id), params), Photo.class);
	}

	/**
	 * 上传图片到专辑
	 * 
	 * @param album_id
	 *            专辑id
	 * @param desc
	 *            图片描述
	 * @param image
	 *            用form表单上传的图片
	 * @return Photo
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo add(String album_id, String desc, InputStream image)
			throws ApiError, IOException {
		// Builds the same request as the File overload, with the stream as the image field.
		RequestParams params = new RequestParams();
		params.put("desc", desc);
		params.put("image", image);
		return api.getGson().fromJson(
				api.post(api.url("/v2/album/" + album_id), params), Photo.class);
	}

	/**
	 * 删除图片
	 * 
	 * @param id
	 *            图片id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void delete(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/photo/" + id));
	}

	/**
	 * 修改图片
	 * 
	 * @param id
	 *            图片id
	 * @param desc
	 *            修改后的描述
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo update(String id, String desc) throws ApiError, IOException {
		// Only desc is sent. Nothing else about the photo can be changed here.
		RequestParams params = new RequestParams();
		params.put("desc", desc);
		return api.getGson().fromJson(
				api.put(api.url("/v2/photo/" + id), params), Photo.class);
	}

	/**
	 * 查看图片信息
	 * 
	 * @param id
	 *            图片id
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public Photo get(String id) throws ApiError, IOException {
		return api.getGson().fromJson(api.get(api.url("/v2/photo/" + id)),
				Photo.class);
	}

	/**
	 * 喜爱图片
	 * 
	 * @param id
	 *            图片id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void like(String id) throws ApiError, IOException {
		// Posts to the photo's like path with no parameters. The reply body is not read.
		api.post(api.url("/v2/photo/" + id + "/like"), null);
	}

	/**
	 * 取消喜爱图片
	 * 
	 * @param id
	 *            图片id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void unlike(String id) throws ApiError, IOException {
		api.delete(api.url("/v2/photo/" + id + "/like"));
	}

	/**
	 * 评论列表
	 * 
	 * @param id
	 *            图片id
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
				api.get(api.url("/v2/photo/" + id + "/comments"), params),
				CommentList.class);
	}

	/**
	 * 添加评论
	 * 
	 * @param id
	 *            图片id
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
				api.post(api.url("/v2/photo/" + id + "/comments"), params),
				Comment.class);
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            图片id
	 * @param comment_id
	 *            评论id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void uncomment(String id, String comment_id) throws ApiError,
			IOException {
		// Removal uses the singular comment path with both ids, e.g. /v2/photo/5/comment/9.
		api.delete(api.url("/v2/photo/" + id + "/comment/" + comment_id));
	}

}
