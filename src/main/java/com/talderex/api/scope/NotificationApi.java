/*
 * Marks notifications as read and fetches the notification list through the shared Api client.
 * Both read-marking overloads post to the same read path, sending plain notification ids and reply
 * ids as two separate underscore-joined parameters. Each parameter is left out when it has no ids.
 */
package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Notification;
import com.talderex.model.NotificationList;

import java.io.IOException;

import natalya.log.NLog;

/**
 * 通知提醒API scope
 */
public class NotificationApi {
	private static final String TAG = "Api";
	public final Api api;

	public NotificationApi(Api api) {
		this.api = api;
	}

	/**
	 * 将多个id 用下划线拼接
	 * 
	 * @param ids
	 * @return
	 */
	private String join(String[] ids) {
		// Separators go only between items: {"a","b","c"} gives "a_b_c", and an empty array gives
		// "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append("_");
			}
		}
		return sb.toString();
	}

	/**
	 * 标记提醒已读
	 * 
	 * @param notification_ids
	 *            消息或提醒（已被回复）id
	 * @param reply_notify_ids
	 *            回复提醒id
	 * @throws ApiError
	 * @throws IOException
	 */
	public void readNotifications(String[] notification_ids,
			String[] reply_notify_ids) throws ApiError, IOException {
		RequestParams params = new RequestParams();
		// With both arrays null or empty, the post still goes out, with no parameters.
		if (notification_ids != null && notification_ids.length > 0) {
			params.put("notification_ids", join(notification_ids));
		}

		if (reply_notify_ids != null && reply_notify_ids.length > 0) {
			params.put("reply_notify_ids", join(reply_notify_ids));
		}
		api.post(api.url("/v2/notification/read"), params);
	}

	/**
	 * 标记提醒已读
	 * 
	 * @param notifications
	 * @throws ApiError
	 * @throws IOException
	 */
	public void readNotifications(NotificationList notifications)
			throws ApiError, IOException {
		RequestParams params = new RequestParams();
		StringBuilder sb_nid = new StringBuilder();
		StringBuilder sb_rid = new StringBuilder();
		// The loop is bounded by num, not by the list's size, so num must not exceed the list
		// length. Each cate must be non-null, and any cate other than "notification" is sent as a
		// reply id.
		for (int i = 0; i < notifications.num; i++) {
			Notification n = notifications.notifications.get(i);
			if (n.cate.equals("notification")) {
				sb_nid.append(n.id);
				sb_nid.append("_");
			} else {
				sb_rid.append(n.id);
				sb_rid.append("_");
			}
		}
		String ids = sb_nid.toString();
		String rids = sb_rid.toString();
		// Every id was followed by an underscore, so the last one is cut off: ids 5 and 7 build
		// "5_7_", which becomes "5_7".
		if (ids != null && ids.length() > 0) {
			if (ids.endsWith("_"))
				ids = ids.substring(0, ids.length() - 1);
			NLog.d(TAG, "nids " + ids);
			params.put("notification_ids", ids);
		}
		if (rids != null && rids.length() > 0) {
			if (rids.endsWith("_"))
				rids = rids.substring(0, rids.length() - 1);
			NLog.d(TAG, "rids " + rids);
			params.put("reply_notify_ids", rids);
		}
		NLog.d(TAG, "para = " + params.toString());
		api.post(api.url("/v2/notification/read"), params);

	}

	/**
	 * 通知提醒列表
	 * 
	 * @return
	 * @throws ApiError
	 * @throws IOException
	 */
	public NotificationList getNotifications() throws ApiError, IOException {
		return api.getGson().fromJson(
				api.get(api.url("/v2/notification")), NotificationList.class);
	}

}
