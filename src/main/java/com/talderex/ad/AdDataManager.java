/*
 * Decides which splash ad to show and keeps ad images and videos on disk. getValidAd runs
 * requestAd on a TaskExecutor worker, which loads the cached preload list from FileCache and keeps
 * the ads usable now. It sends their ids to the ad API, then delivers either the server's preload
 * id, its new ad after a bounded wait for the download, or its backup id. Results reach the
 * listener on the main thread through mUiHandler, tagged with mCurrentLoadAdType. A preload
 * refresh rewrites the cached list and downloads its resources, and a successful task updates the
 * polling interval and sleep time.
 */
package com.talderex.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talderex.ad.api.ApiError;
import com.talderex.ad.api.JsonUtils;
import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.model.DoubanAdLists;
import com.talderex.ad.model.DoubanAds;
import com.talderex.ad.utils.AdRuleUtils;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.FileCache;
import com.talderex.ad.utils.L;
import com.talderex.ad.utils.Utils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * 广告内容管理类
 * 负责预加载数据的读取与缓存、广告资源下载、最新广告请求与下载，以及实现广告匹配逻辑
 */
class AdDataManager {

    private static final String TAG = "AdDataManager"; // log 标记
    /**
     * 100 * 1024 * 1024 = 104857600, passed to FileCache as its size.
     */
    private static final int DEFAULT_CACHE_SIZE = 100 * 1024 * 1024; // 图片缓存大小100M

    /**
     * Stays -1 until a request chooses a path. The posted runnables read it when they run on the
     * main thread, not when they are posted, so a later change is what the listener receives.
     */
    private int mCurrentLoadAdType = -1;    //记录当前开机广告的状态 0:预加载广告 1:最新广告 2:备份广告
    /**
     * Written by the request thread and read by the download thread, hence volatile. Once it is
     * true, the download thread knows nobody is waiting on it and records the duration itself.
     */
    private volatile boolean mHasThreadContinue = false;   // 标记请求线程是否已结束等待资源下载

    private final FileCache mFileCache;
    private final AdConfig mConfig;
    private final AdImageLoader mImageLoader;
    private final AdVideoLoader mVideoLoader;
    /**
     * 主线程 handler
     */
    private Handler mUiHandler;
    /**
     * These defaults are replaced only by positive interval and sleep_time values from a
     * successful response in getValidAd.
     */
    private final int DEFAULT_INTERVAL = 1800; // 默认广告轮询间隔
    private final int DEFAULT_SLEEP_TIME = 3600; // 默认休眠间隔
    private int mIntervalTime = DEFAULT_INTERVAL;
    private int mSleepTime = DEFAULT_SLEEP_TIME;

    public int getInterval() {
        return mIntervalTime;
    }

    public int getSleepTime() {
        return mSleepTime;
    }

    public AdDataManager(AdConfig config) {
        this.mConfig = config;
        mFileCache = new FileCache(config.context, DEFAULT_CACHE_SIZE);
        mImageLoader = new AdImageLoader(mFileCache, config.requestDebugAd);
        mVideoLoader = new AdVideoLoader(mFileCache, config.requestDebugAd);
        // Bound to the main looper, so every success and failure callback runs on the UI thread
        // whatever thread requestAd ran on.
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请求广告
     *
     * @param requestPreload   是否请求预加载数据
     * @param isGDTAdPriority  是否允许广点通广告
     * @param requestBestTimeout 最佳广告等待显示时间, 超过这个时间使用备用广告
     * @param showType         广告请求类型
     * @param listener         请求广告回调
     */
    private DoubanAds requestAd(boolean requestPreload, boolean isGDTAdPriority, long requestBestTimeout, String showType,
                                final DoubanAdListener listener, final OnRequesAdDurationListener durationListener) throws ApiError, IOException, InterruptedException {
        // 记录请求总耗时
        final long start = System.currentTimeMillis();

        // getShowedAd returns null or a non-empty list. Their ids are joined with commas, so ids
        // a, b and c give "a,b,c", and no usable cached ad leaves cachedAdId null.
        final List<DoubanAd> adPaths = getShowedAd(loadAdFromCache());
        String cachedAdId = null;
        // 加载缓存广告ID
        if (adPaths != null) {
            StringBuilder builder = new StringBuilder();
            int size = adPaths.size();
            for (int i = 0; i < size; i++) {
                builder.append(adPaths.get(i).id);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            cachedAdId = builder.toString();
        }
        // 请求api时耗
        final long apiStart = System.currentTimeMillis();
        // Blocks this worker thread; ApiError or IOException thrown here skips the preload step
        // and ends in onTaskFailure.
        final DoubanAds latestAds = DoubanAdManager.getInstance().getAdApi().requestSplashShow(cachedAdId, isGDTAdPriority, showType);
        // 记录请求API的耗时
        final long apiDuration = System.currentTimeMillis() - apiStart;
        // A null or empty response posts code 0. The preload refresh below still runs when
        // requested.
        if (latestAds == null || latestAds.isEmpty()) {
            postFailed(0, listener);
        } else if (!TextUtils.isEmpty(latestAds.preLoadAdId)) { // 如果下次开机广告ID不为空
            L.d(TAG, "load preload_ad, " + latestAds.preLoadAdId);
            mCurrentLoadAdType = 0;
            // If no cached ad has this id, loadLocalAdId returns null and failure code 5 is posted,
            // but the duration is still recorded.
            if (loadLocalAdId(latestAds.preLoadAdId, adPaths, listener) == null) {
                postFailed(5, listener);
            }
            // The resource time is 0 because this path downloads nothing.
            recordDuration(System.currentTimeMillis() - start, apiDuration, 0, latestAds.preLoadAdId, durationListener);
        } else if (latestAds.adInfo != null && !TextUtils.isEmpty(latestAds.adInfo.id)) {
            // An ad for which isGdtAd() is true is delivered with the backup id, without any
            // resource check, and no duration is recorded.
            if (latestAds.adInfo.isGdtAd()) {
                L.d(TAG, "load gdt ad");
                postSuccess(latestAds.adInfo, latestAds.backupAdId, listener);
            } else {
                // 下载资源
                Thread resThread = null;
                // mHasThreadContinue is reset before any download thread exists, so a true left by
                // an earlier request cannot make the new thread record the duration.
                final long resStart = System.currentTimeMillis();
                //记录下请求线程是否执行完成
                mHasThreadContinue = false;
                // 直接尝试加载磁盘缓存
                if (!diskCacheHit(latestAds.adInfo)) {
                    mCurrentLoadAdType = 1;
                    final long finalStart = start;
                    // Downloads on a separate thread so the request thread can stop waiting after
                    // requestBestTimeout. Exceptions end the thread without a callback.
                    resThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 下载广告资源
                                downloadLatesAd(latestAds.adInfo);
                                // 记录下载资源的耗时
                                final long resDuration = System.currentTimeMillis() - resStart;
                                // While the request thread is still waiting, it records the
                                // duration itself after join returns, so this branch is skipped.
                                if (mHasThreadContinue) {
                                    // 请求线程已不再等待时，由下载线程记录耗时
                                    recordDuration(System.currentTimeMillis() - finalStart, apiDuration, resDuration, latestAds.adInfo.id, durationListener);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // After starting, the request thread joins for at most requestBestTimeout ms.
                    // With 1000 ms and a 400 ms download, join returns at about 400 ms and the new
                    // ad is shown; with a 3000 ms download, join returns at 1000 ms and the backup
                    // path is taken.
                    resThread.start();
                    // 最多等待 requestBestTimeout 毫秒
                    resThread.join(requestBestTimeout);
                } else {
                    // Resources already on disk: no thread is started, resThread stays null and
                    // the ad is marked local.
                    latestAds.adInfo.isFromLocal = true;
                }
                // Set after join, so a download thread that finishes later sees true and records
                // its own duration.
                mHasThreadContinue = true;
                // 下载资源耗时
                final long resDuration = System.currentTimeMillis() - resStart;
                // Checked again after the wait, because the download may have completed within the
                // timeout.
                if (diskCacheHit(latestAds.adInfo)) {
                    L.d(TAG, "load new ad success, " + latestAds.adInfo.id);
                    mCurrentLoadAdType = 1;
                    loadLocalAd(latestAds.adInfo, listener);
                    // 如果资源下载线程没有跑完，则在线程中记录时间
                    if (resThread == null || !resThread.isAlive()) {
                        // Recorded here only when no thread ran or it has ended; a thread still
                        // alive records after its download.
                        recordDuration(System.currentTimeMillis() - start, apiDuration, resDuration, latestAds.adInfo.id, durationListener);
                    }
                } else { // 返回新广告资源失败时，加载备用广告
                    L.w(TAG, "load new ad timeout, load backup ad, " + latestAds.backupAdId);
                    mCurrentLoadAdType = 2;
                    // The backup id is looked up only among the filtered cached ads, so a backup
                    // whose files are not on disk counts as missing and gives code 5.
                    if (loadLocalAdId(latestAds.backupAdId, adPaths,
                            listener) == null) {
                        // 没有备用广告，认为请求失败
                        postFailed(5, listener);
                    } else {
                        // 如果资源下载线程没有跑完，则在线程中记录时间
                        if (resThread == null || !resThread.isAlive()) {
                            // The id reported here is latestAds.adInfo.id, even though a backup ad
                            // was shown.
                            recordDuration(System.currentTimeMillis() - start, apiDuration, resDuration, latestAds.adInfo.id, durationListener);
                        }
                    }
                }
            }
        }

        // Runs on the same worker thread after a result has been posted, so it does not delay the
        // callback. It does delay task completion, and with it the interval update in
        // onTaskSuccess.
        if (requestPreload) {
            doRequestPreload(isGDTAdPriority, showType);
        }

        return latestAds;
    }

	/**
	 * The listener is optional; the timing line is logged whether or not a listener is present.
	 */
	private void recordDuration(long duration, long apiDuration, long resDuration, String adId,
			OnRequesAdDurationListener durationListener) {
		if (durationListener != null) {
			durationListener.onRequestDuration(duration, apiDuration, resDuration, adId);
		}
		L.d(TAG, "request duration, duration=" + duration + ", api duration=" + apiDuration
				+ ", res duration=" + resDuration + ", ad id=" + adId);
	}

    /**
     * 请求预加载广告
     */
    private List<DoubanAd> doRequestPreload(boolean isGDTAdPriority, String showType) throws ApiError, IOException {
        // The whole list is saved before any download starts, so the next loadAdFromCache sees it
        // even when some resources are still missing. A null response or a null ads list leaves
        // the old cache unchanged.
        DoubanAdLists preLists = DoubanAdManager.getInstance().getAdApi().requestSplashPreload(isGDTAdPriority, showType);
        if (preLists != null && preLists.ads != null) {
            FileCache.set(mConfig.context, "douban_ads", JsonUtils.getGson().toJson(preLists));
            downloadImageAndVideo(preLists.ads);
            return preLists.ads;
        }
        return null;
    }

    /**
     * Wraps the single ad in a list so it can reuse downloadImageAndVideo's cache checks.
     */
    private void downloadLatesAd(DoubanAd latestAd) {
        L.d(TAG, "load new ad, " + latestAd.id);
        List<DoubanAd> ads = new ArrayList<DoubanAd>();
        ads.add(latestAd);
        downloadImageAndVideo(ads);
    }

    /**
     * 本地读取广告
     *
     * @param adId     广告ID
     * @param adPatchs 广告列表
     * @param listener 回调
     */
    DoubanAd loadLocalAdId(String adId, List<DoubanAd> adPatchs,
                           DoubanAdListener listener) {
        // The first ad whose id matches wins; TextUtils.equals also matches two nulls. The ad is
        // returned even when loadLocalAd posts failure 4, so callers treat that case as found.
        if (adPatchs != null) {
            for (DoubanAd data : adPatchs) {
                if (TextUtils.equals(data.id, adId)) {
                    data.isFromLocal = true;
                    loadLocalAd(data, listener);
                    return data;
                }
            }
        }
        return null;
    }

    private void loadLocalAd(DoubanAd info, DoubanAdListener listener) {
        if (isVideoAd(info)) {
            Utils.dumpDoubanAd(TAG, "video ad is matched", info);
            postSuccess(info, null, listener);
        } else {
            // Only the first image URL is decoded, as a check that the cached file loads; a null
            // bitmap posts code 4.
            String url = info.contentUrls.get(0);
            Bitmap bitmap = mImageLoader.loadBitmap(url);
            if (bitmap != null) {
                Utils.dumpDoubanAd(TAG, "image ad is matched", info);
                postSuccess(info, null, listener);
            } else {
                postFailed(4, listener);
            }
        }
    }

    /**
     * 读取缓存的预加载广告数据，没有数据或解析失败返回null
     */
    List<DoubanAd> loadAdFromCache() {
        // Returns null on an empty string, a Gson read or syntax error, or a null parse result;
        // other exceptions propagate.
        try {
            String json = FileCache.getString(mConfig.context, "douban_ads");
            if (!TextUtils.isEmpty(json)) {
                DoubanAdLists preloadLists = JsonUtils.getGson().fromJson(
                        new StringReader(json), DoubanAdLists.class);
                if (preloadLists != null) {
                    return preloadLists.ads;
                }
            }
        } catch (JsonIOException e) {
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    /**
     * 过滤广告
     */
    private List<DoubanAd> getShowedAd(List<DoubanAd> ads) {
        // Keeps only ads that pass AdRuleUtils.filterValidAd and are either isGdtAd() or fully on
        // disk. It returns null rather than an empty list when none qualify.
        List<DoubanAd> filteredAds = null;
        if (ads != null) {
            List<DoubanAd> validAds = AdRuleUtils.filterValidAd(ads);
            if (validAds != null) {
                for (DoubanAd data : validAds) {
                    if (data.isGdtAd() || diskCacheHit(data)) {
                        if (filteredAds == null) {
                            filteredAds = new ArrayList<DoubanAd>();
                        }
                        filteredAds.add(data);
                    }
                }
            }
        }
        return filteredAds;
    }

    /**
     * Sends the ad and an optional backup id; the load type is read when the runnable runs.
     */
    private void postSuccess(final DoubanAd data, final String backUpdAdId, final DoubanAdListener listener) {
        L.d(TAG, "get valid ad success, Ad{id=%1$s}", data.id);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestAdSuccess(data, backUpdAdId, mCurrentLoadAdType);
                }
            }
        });
    }

    /**
     * Codes posted in this class are 0 for an empty response, 4 for an undecodable image, 5 for a
     * missing local or backup ad or a timeout, and -1 for other failures.
     */
    private void postFailed(final int errorCode, final DoubanAdListener listener) {
        Utils.dumpErrorCode(TAG, "get valid Ad Failed", errorCode);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestAdFailed(errorCode, mCurrentLoadAdType);
                }
            }
        });
    }

    /**
     * 异步获取广告数据
     * 如果请求到新广告，则下载广告资源, 最多等待 requestTimeout，
     * 超时后广告资源还没有下载完成，使用本地已下载过的备用广告
     *
     * @param needsPreload    是否请求预加载数据
     * @param isGDTAdPriority 是否允许广点通广告
     * @param showType        广告展示类型
     * @param listener        请求广告回调
     */
    public void getValidAd(final boolean needsPreload, final boolean isGDTAdPriority,
                           final String showType, final DoubanAdListener listener, final OnRequesAdDurationListener durationListener) {
        // The config's requestTimeout becomes requestAd's bound on waiting for the new ad's
        // download.
        TaskExecutor.getInstance().execute(new Callable<DoubanAds>() {

            @Override
            public DoubanAds call() throws ApiError, IOException, InterruptedException {
                return requestAd(needsPreload, isGDTAdPriority, mConfig.requestTimeout, showType,
                        listener, durationListener);
            }
        }, new TaskExecutor.TaskCallback<DoubanAds>() {

            @Override
            public void onTaskSuccess(DoubanAds ads, Bundle extra, Object env) {
                if (ads != null) {
					// 下次请求广告的时间
                    L.d(TAG, "ad interval=" + ads.interval
                            + ", sleep_time=" + ads.sleepTime);
                    // Only positive values replace the current ones, so 0 or a negative interval
                    // keeps the previous setting.
                    if (ads.interval > 0) {
                        mIntervalTime = ads.interval;
                    }
                    if (ads.sleepTime > 0) {
                        mSleepTime = ads.sleepTime;
                    }
                }
            }

            @Override
            public void onTaskFailure(Throwable tr, Bundle extra) {
                L.e(TAG, tr);
                int errorCode = -1;
                // This also catches exceptions from the preload step, which runs after requestAd
                // may already have posted a result.
                if (tr instanceof TimeoutException) {
                    errorCode = 5;
                }
                postFailed(errorCode, listener);
            }
        },
                this);
    }

    /**
     * 异步请求预加载广告并下载其中所有广告资源
     *
     * @param isGDTAdPriority 是否允许广点通广告
     * @param showType        广告展示类型
     */
    public void getPreloadAd(final boolean isGDTAdPriority, final String showType) {
        // Refreshes the preload cache on its own; the returned list is ignored and failures are
        // only logged.
        TaskExecutor.getInstance().execute(new Callable<List<DoubanAd>>() {

            @Override
            public List<DoubanAd> call() throws ApiError, IOException {
                return doRequestPreload(isGDTAdPriority, showType);
            }
        }, new TaskExecutor.TaskCallback<List<DoubanAd>>() {

            @Override
            public void onTaskSuccess(List<DoubanAd> data, Bundle extra, Object env) {
                // Do nothing
            }

            @Override
            public void onTaskFailure(Throwable tr, Bundle extra) {
                L.e(TAG, tr);
            }
        }, this);
    }


    /**
     * Removing all pending main-thread callbacks means results posted but not yet run never reach
     * their listeners.
     */
    public void clear() {
        mImageLoader.clear();
        mVideoLoader.clear();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A video URL takes precedence over images. An image ad counts as cached only when every URL
     * is downloaded, and an ad with neither counts as not cached.
     */
    private boolean diskCacheHit(DoubanAd data) {
        if (isVideoAd(data)) {
            return mVideoLoader.hasVideoLoaded(data.videoUrl);
        } else if (isImageAd(data)) {
            for (String url : data.contentUrls) {
                if (!mImageLoader.hasImageDownloaded(url)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Skips ads already cached; uses the video URL when present and the image list otherwise. The
     * count is used only for logging.
     */
    private void downloadImageAndVideo(List<DoubanAd> data) {
        L.d(TAG, "downloadImageAndVideo");
        int count = 0;
        if (data != null) {
            for (DoubanAd info : data) {
                if (!diskCacheHit(info)) {
                    int cnt = 0;
                    if (!TextUtils.isEmpty(info.videoUrl)) {
                        cnt = downloadVideo(info.videoUrl);
                        if (cnt > 0) {
                            L.d(TAG, "download res, ad id=" + info.id + ", url=" + info.videoUrl);
                        }
                    } else if (info.contentUrls != null) {
                        cnt = downloadAdImages(info.contentUrls);
                        if (cnt > 0) {
                            L.d(TAG, "download res, ad id=" + info.id + ", url=" + info.contentUrls.get(0));
                        }
                    }
                    count += cnt;
                }
            }
            if (count > 0) {
                L.d(TAG, "refresh images and video, count=" + count);
            }
        }
    }

    /**
     * Counts the URLs handed to downloadImage, skipping those already downloaded.
     */
    private int downloadAdImages(List<String> urls) {
        int count = 0;
        for (String url : urls) {
            if (!mImageLoader.hasImageDownloaded(url)) {
                mImageLoader.downloadImage(url);
                count++;
            }
        }
        return count;
    }

    // 视频广告只在wifi下下载
    private int downloadVideo(String url) {
        // Returns 1 only when a download was started. On any other network type the video stays
        // uncached, so diskCacheHit stays false for that ad.
        int count = 0;
        if (!mVideoLoader.hasVideoLoaded(url) && TextUtils.equals(ApiUtils.getNetworkDetailType(mConfig.context), "wifi")) {
            mVideoLoader.downloadVideo(url);
            count = 1;
        }
        return count;
    }

    /**
     * A non-null but empty list does not count as an image ad.
     */
    private boolean isImageAd(DoubanAd data) {
        return data.contentUrls != null && data.contentUrls.size() > 0;
    }

    private boolean isVideoAd(DoubanAd data) {
        return !TextUtils.isEmpty(data.videoUrl);
    }

    public Bitmap loadBitmap(String url) {
        return mImageLoader.loadBitmap(url);
    }

    public FileInputStream getVideoPath(String url) {
        return mVideoLoader.getVideoPath(url);
    }


}
