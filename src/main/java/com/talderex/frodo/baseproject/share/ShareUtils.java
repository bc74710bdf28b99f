/*
 * Builds share intents, share text and tagged share links for IShareable items, and logs share
 * events. trackShare lets FangornsFactory.handleShare take the event first and only otherwise
 * sends a JSON payload to Tracker, with one event name for UrlObject links and another for
 * everything else. createShareIntent builds a text or image ACTION_SEND intent, using getShareText
 * and appendShareParams for the text form.
 */
package com.talderex.frodo.baseproject.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.UrlObject;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

	/**
	 * Does nothing for a null or empty platform, and a JSONException is only printed, so a failed
	 * log never reaches the caller.
	 */
	public static void trackShare(Context context, IShareable shareData, String platform) {

		if (TextUtils.isEmpty(platform)) {
			return;
		}

		// When the factory reports it handled the share, no Tracker event is sent here.
		if (FangornsFactory.handleShare(context, shareData, platform)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			if (shareData instanceof UrlObject) {
				jsonObject.put("url", shareData.getShareUrl());
				jsonObject.put("share_to", platform);
				Tracker.trackEvent(context, "webview_share", jsonObject.toString());
			} else {
				jsonObject.put("share_to", platform);
				jsonObject.put("item_uri", shareData.getShareEventUri());
				// Only Status items get an item_type key, and a Status with videoInfo set is
				// tagged "status_video" whatever its own share type says.
				if (shareData instanceof Status) {
					Status status = (Status) shareData;
					if (status.videoInfo != null) {
						jsonObject.put("item_type", "status_video");
					} else {
						jsonObject.put("item_type", shareData.getShareType());
					}
				}
				Tracker.trackEvent(context, "click_share_item", jsonObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Intent createShareIntent(IShareable shareData, String platform) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		try {
			// The image form is used only when both the local image path and the share image are
			// non-empty. The local path is sent as a file Uri stream, and the title is added only
			// if non-empty. Otherwise the text is the share text, a space, then the tagged URL.
			if (!TextUtils.isEmpty(shareData.getShareNativeImagePath(IShareable.SharePlatform.NORMAL))
					&& !TextUtils.isEmpty(shareData.getShareImage(IShareable.SharePlatform.NORMAL))) {
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareData.getShareNativeImagePath(IShareable.SharePlatform.NORMAL))));
				String title = shareData.getShareTitle(AppContext.getApplication(), IShareable.SharePlatform.NORMAL);
				if (!TextUtils.isEmpty(title)) {
					share.putExtra(Intent.EXTRA_TITLE, title);
				}
			} else {
				share.putExtra(Intent.EXTRA_TEXT,
						getShareText(shareData, IShareable.SharePlatform.NORMAL) + " "
								+ appendShareParams(shareData.getShareUrl(), IShareable.SharePlatform.NORMAL.getName()));
			}
			return share;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getShareText(IShareable object, IShareable.SharePlatform platform) {
		if (object == null) {
			return null;
		}
		// For a Photo, the factory text wins when non-empty, and the title is the fallback.
		if (object instanceof Photo) {
			String text = FangornsFactory.getPhotoShareText(AppContext.getApplication(), (Photo) object, platform);
			if (!TextUtils.isEmpty(text)) {
				return text;
			} else {
				return object.getShareTitle(AppContext.getApplication(), platform);
			}
		} else {
			return object.getShareTitle(AppContext.getApplication(), platform);
		}
	}

	/**
	 * Only a Status can give a video URL. Null input and any other type return null.
	 */
	public static String getVideoShareUrl(IShareable object, IShareable.SharePlatform platform) {
		if (object == null) {
			return null;
		}
		if (object instanceof Status) {
			return ((Status) object).getShareVideoUrl(platform);
		} else {
			return null;
		}
	}

	/**
	 * Existing query parameters are kept and the two tags are appended after them. For example,
	 * "a/b?x=1" with platform "p" becomes "a/b?x=1&dt_platform=p&dt_dapp=1". An empty URL returns
	 * null.
	 */
	public static String appendShareParams(String shareUrl, String platform) {
		if (TextUtils.isEmpty(shareUrl)) {
			return null;
		}

		Uri originUri = Uri.parse(shareUrl);
		Uri shareUri = originUri.buildUpon()
				.appendQueryParameter("dt_platform", platform)
				.appendQueryParameter("dt_dapp", "1")
				.build();
		return shareUri.toString();
	}

	/**
	 * Passes null as the second argument to ShareBuildUtils.loadImageThenShare along with the
	 * platform and object.
	 */
	public static void shareViaBuilder(Context context, String text,
	                                   IShareable.SharePlatform platform, IShareable obj) {
		ShareBuildUtils.loadImageThenShare(context, null, platform, obj);
	}
}
