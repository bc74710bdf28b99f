/*
 * Plain holder for an app's display name, icon and download URL.
 */
package com.talderex.movie.data;

public class DoubanApp {
	public String appName;
	public String appIcon;
	public String appDownloadURL;
}
