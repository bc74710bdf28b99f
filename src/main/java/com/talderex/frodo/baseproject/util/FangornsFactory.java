/*
 * Keeps a process-wide list of FangronsInterface providers for item text, photo share text and
 * share handling, and asks them in registration order. Each lookup returns the first non-empty
 * text or the first true result, so earlier registrations take priority. With nothing registered,
 * every lookup yields null or false.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;

import java.util.ArrayList;

public class FangornsFactory {

	/**
	 * Never cleared; registering the same provider twice makes it be asked twice.
	 */
	static ArrayList<FangronsInterface> fangronsInterfaces = new ArrayList<FangornsFactory.FangronsInterface>();

	public interface FangronsInterface {
		String getItemText(BaseFeedableItem item);

		String getPhotoShareText(Context context, Photo photo, IShareable.SharePlatform platform);
		
		boolean handleShare(Context context, IShareable shareable, String platform);
	}

	/**
	 * Answers nothing to every call, so a subclass can override only the methods it supports and
	 * let the rest fall through to later providers.
	 */
	public static class DefaultFangronsInterfaceImpl implements FangronsInterface {
		@Override
		public String getItemText(BaseFeedableItem item) {
			return null;
		}

		@Override
		public String getPhotoShareText(Context context, Photo photo, IShareable.SharePlatform platform) {
			return null;
		}
		
		@Override
		public boolean handleShare(Context context, IShareable shareable, String platform) {
			return false;
		}
	}

	public static void registerInterface(FangronsInterface fangronsInterface) {
		fangronsInterfaces.add(fangronsInterface);
	}

	public static String getItemText(BaseFeedableItem item) {
        // A null item returns null without asking any provider.
        if (item == null) {
            return null;
        }

		for (FangronsInterface fi : fangronsInterfaces) {
			String text = fi.getItemText(item);
			if (!TextUtils.isEmpty(text)) {
				return text;
			}
		}

		return null;
	}

	public static String getPhotoShareText(Context context, Photo photo, IShareable.SharePlatform platform) {
        if (photo == null || context == null) {
            return null;
        }

		// platform is passed through unchecked; only photo and context must be non-null.
		for (FangronsInterface fi : fangronsInterfaces) {
			String text = fi.getPhotoShareText(context, photo, platform);
			if (!TextUtils.isEmpty(text)) {
				return text;
			}
		}

		return null;
	}

	public static boolean handleShare(Context context, IShareable shareable, String platform) {
		if (shareable == null || context == null) {
			return false;
		}

		// Stops at the first provider that reports the share as handled, so later providers never
		// see it.
		for (FangronsInterface fi : fangronsInterfaces) {
			boolean handled = fi.handleShare(context, shareable, platform);
			if (handled) {
				return handled;
			}
		}

		return false;
	}
}
