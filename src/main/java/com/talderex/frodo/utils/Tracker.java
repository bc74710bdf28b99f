/*
 * Records analytics events and page views through the MobileStat service, with a separate path to
 * Umeng's MobclickAgent. Every trackEvent-style alias ends in trackEventMobileStat. When debug is
 * on, sends are also logged under the track tag, and MobileStat sends are posted to
 * EventPanelHelper as well, which Umeng sends skip.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.util.Log;

import com.talderex.amonsul.MobileStat;
import com.umeng.analytics.MobclickAgent;

public class Tracker {

	/**
	 * Set through setDebug; false by default, so nothing is logged or posted to the panel.
	 */
	private static boolean debug;

	/**
	 * Each sending method returns at once while this is false, before logging or posting.
	 */
	private static boolean enabled = true;

	public static void setDebug(boolean debug) {
		Tracker.debug = debug;
	}

	/**
	 * Goes to MobileStat only; use trackEventUmeng for Umeng.
	 */
	public static void trackEvent(Context ctx, String event, String value) {
		trackEventMobileStat(ctx, event, value);
	}

	public static void trackEventMobileStat(Context ctx, String event, String value) {
		if (!enabled) return;
		MobileStat.onEvent(ctx, event, value);
		if (debug) {
			Log.d("track", event + "->" + value);
			EventPanelHelper.getInstance().postEvent(new EventPanelHelper.EventInfo(event, value));
		}
	}

	public static void trackEventUmeng(Context ctx, String event, String value) {
		if (!enabled) return;
		MobclickAgent.onEvent(ctx, event, value);
		if (debug) {
			Log.d("track", event + "->" + value);
		}
	}

	public static void trackPageView(Context ctx, String value) {
		if (!enabled) return;
		// A page view is sent as an event named by value and shown on the panel with a null value.
		MobileStat.onEvent(ctx, value);
		if (debug) {
			Log.d("track", value);
			EventPanelHelper.getInstance().postEvent(new EventPanelHelper.EventInfo(value, null));
		}
	}

	/** The other names screens call trackEvent by. */
	public static void trackEvent(Context ctx, String event) {
		trackEvent(ctx, event, null);
	}

	public static void track(Context ctx, String event) {
		trackEvent(ctx, event, null);
	}

	public static void track(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void event(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void onEvent(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void uiEvent(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void trackRaw(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void trackWithValue(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void trackEventWithValue(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}

	public static void trackWithParams(Context ctx, String event, String value) {
		trackEvent(ctx, event, value);
	}
}
