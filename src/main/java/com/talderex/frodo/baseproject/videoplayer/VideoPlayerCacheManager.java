/*
 * Lazily created, process-wide wrapper that turns video URLs into local proxy URLs of a
 * HttpProxyCacheServer and reports whether a video is cached. While proxyServer is null both
 * methods pass through: the URL comes back unchanged and nothing counts as cached. With
 * isGlideEnabled the full URL is the cache key; otherwise a cached copy is looked up under the
 * URL's last path segment.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class VideoPlayerCacheManager {
	HttpProxyCacheServer proxyServer;

	private static volatile VideoPlayerCacheManager instance;

	/**
	 * Double-checked locking; volatile on instance makes the constructed object visible to threads
	 * that skip the lock.
	 */
	public static VideoPlayerCacheManager getInstance() {
		if (null == instance) {
			synchronized (VideoPlayerCacheManager.class) {
				if (null == instance) {
					instance = new VideoPlayerCacheManager();
				}
			}
		}
		return instance;
	}

	private VideoPlayerCacheManager() {

	}

	public final String getProxyUrl(String videoUrl, boolean isGlideEnabled) {
		if (null == proxyServer) {
			return videoUrl;
		}
		if (isGlideEnabled){
			return proxyServer.getProxyUrl(videoUrl);
		}
		// Example: a/b/clip.mp4 is looked up as clip.mp4, and if that is not cached the full URL
		// is proxied instead.
		String keyUrl = getFileName(videoUrl);
		if (proxyServer.isCached(keyUrl)) {
			return proxyServer.getProxyUrl(keyUrl);
		}
		return proxyServer.getProxyUrl(videoUrl);
	}

	public final boolean isCached(String videoUrl, boolean isGlideEnabled) {
		if (null == proxyServer) {
			return false;
		}
		if (isGlideEnabled) {
			return proxyServer.isCached(videoUrl);
		}
		return proxyServer.isCached(getFileName(videoUrl));
	}

	private static String getFileName(String url) {
		int index = url.lastIndexOf("/");
		if (index == -1) {
			return url;
		} else {
			return url.substring(index + 1);
		}
	}

	/**
	 * Names cache files by the MD5 of the URL plus its extension, kept only when the last dot
	 * follows the last slash and at most four characters follow it: v/clip.mp4 gives the hash plus
	 * .mp4, v/a.longext just the hash.
	 */
	static class VideoFileNameGenerator implements FileNameGenerator {

		VideoFileNameGenerator() {
		}

		@Override
		public final String generate(String url) {
			String extension = "";
			int dotIndex = url.lastIndexOf('.');
			int slashIndex = url.lastIndexOf('/');
			if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length()) {
				extension = url.substring(dotIndex + 1, url.length());
			}
			String fileName = ProxyCacheUtils.computeMD5(url);
			return TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
		}
	}
}
