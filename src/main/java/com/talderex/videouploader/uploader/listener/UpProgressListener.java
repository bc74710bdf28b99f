package com.talderex.videouploader.uploader.listener;

/**
 * current counts toward total. Callers turn this into a percent as current*100/total.
 */
public interface UpProgressListener {

	/**
	 * 文件上传进行时将被调用
	 * @param current 当前已经上传的字节数
	 * @param total 需要上传的总字节数
	 */
	void onProgress(long current, long total);
}
