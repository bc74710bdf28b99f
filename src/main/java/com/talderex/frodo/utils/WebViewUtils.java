/*
 * Supplies fixed file URLs for a WebView: a bundled drawable and an HTML asset.
 */
package com.talderex.frodo.utils;

public class WebViewUtils {

	public static String getDefaultImageBackgroundUrl() {
		return "file:///android_res/drawable/default_webview_image_background.png";
	}

	public static String getContentHtmlUrl() {
		return "file:///android_asset/content.html";
	}

}
