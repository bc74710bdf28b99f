/*
 * Holds the ad library's single process-wide manager, which must be set up once through init
 * before it is used. Setup measures the screen, builds the AdApi client, starts the stat manager
 * and creates the AdDataManager that holds the ads. Ad requests, cache lookups, bitmap loads and
 * video loads are then forwarded to that data manager. Before init, the guarded calls report
 * failure to the listener or return null.
 */
package com.talderex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.talderex.ad.api.AdApi;
import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.L;
import com.talderex.ad.utils.Utils;

import java.io.FileInputStream;
import java.util.List;

public class DoubanAdManager {
    private static final String TAG = "DoubanAdManager";

    private AdConfig mConfig;
    private AdApi mAdApi;
    private AdDataManager mDataManager;
    private int mBitmapHeight;
    private int mBitmapWidth;

    /**
     * Holder idiom: the nested class is initialised only on the first getInstance call, and JVM
     * class initialisation makes that single construction thread-safe without locking.
     */
    static class InstanceHolder {
        final private static DoubanAdManager instance = new DoubanAdManager();
    }

    private DoubanAdManager() {
    }

    public static DoubanAdManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Runs only once: the null check on mConfig means a second call is just logged, even with a
     * different config, and release does not reset it. A null config throws even after a
     * successful init.
     */
    public void init(AdConfig config){
        L.d(TAG, "init douban ad manager");
        if (config == null) {
            throw new IllegalArgumentException("DoubanAdManager cannot be iniitialized "
                    + "with null config");
        }
        if (mConfig == null) {
            L.d(TAG, "Initialized DoubanAdManager with configuration");
            mConfig = config;
            initApi(mConfig);
            AdStatManager.getInstance().init(mConfig.requestDebugAd);
            mDataManager = new AdDataManager(mConfig);

            TaskExecutor.getInstance().setDebug(mConfig.writeLogs);

        } else {
            L.w(TAG, "Try to initalize DoubanAdManager which had already been initialized");
        }
    }

    private void initApi(AdConfig config) {
        Context context = config.context;
        int width, height;
        Point point = Utils.getRealSize(context);
        width = point.x;
        height = point.y;

        // 82 percent height of screen
        mBitmapWidth = width;
        // The bitmap area is full width by 82% of height, rounded; for example, a 1080x1920 screen
        // gives 1080x1574 (1920 * 0.82 = 1574.4). The API itself is sent the full, unscaled
        // height.
        mBitmapHeight = Math.round(height * 0.82f);

        mAdApi = new AdApi(config);
        mAdApi.setHeightWidth(height, width);
        mAdApi.setDensityDpi(Utils.getDisplayDensity(context));
        ApiUtils.init(context, config.webviewUa);
    }

    protected AdApi getAdApi() {
        return mAdApi;
    }

    /**
     * 请求广告, 没有初始化时直接回调失败
     * @param needPreload 是否需要拉preload广告
     * @param hasRequestPreload 是否已经拉去过preload广告
     */
    public void requestAds(boolean needPreload, boolean hasRequestPreload, String showPosition, DoubanAdListener requestListener) {
        // Both the caller's listener and the one from the config are passed on. Without init, the
        // caller gets failure codes -1, -1, and a null listener means nothing happens.
        if (mDataManager != null) {
            mDataManager.getValidAd(needPreload, hasRequestPreload, showPosition, requestListener, mConfig.listener);
        } else if (requestListener != null) {
            requestListener.onRequestAdFailed(-1, -1);
        }
    }

    /**
     * @param hasGdtPermission 是否开启gdt sdk权限
     * @param boot_type 当前启动方式
     */
    public void requestPreLoadAd(boolean hasGdtPermission, String boot_type) {
        if (mDataManager != null) {
            mDataManager.getPreloadAd(hasGdtPermission, boot_type);
        }
    }

    /**
     * Calls clear on the data manager but leaves mConfig and mDataManager set, so later calls
     * still reach the same manager and init stays a no-op.
     */
    public void release() {
        if (mDataManager != null) {
            mDataManager.clear();
        }
    }

    /**
     * 从缓存广告中请求本地广告.
     * @return 返回本地广告
     */
    public DoubanAd getBackupAd(String showPosition, DoubanAdListener requestListener) {
        if (mDataManager != null) {
            final List<DoubanAd> list = mDataManager.loadAdFromCache();
            DoubanAd ad = mDataManager.loadLocalAdId(showPosition, list, requestListener);
            // No cached ad has this id: fails with code 5, as AdDataManager does for a backup ad.
            if (ad == null && requestListener != null) {
                requestListener.onRequestAdFailed(5, 2);
            }
            return ad;
        } else {
            if (requestListener != null) {
                requestListener.onRequestAdFailed(-1, -1);
            }
            return null;
        }
    }

    public AdConfig getConfig(){
        return mConfig;
    }

    protected int getBitmapWidth(){
        return mBitmapWidth;
    }

    protected int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * 启动页时间
     */
    public int getInterval(){
        // There is no null check here, so init must have run first.
        return mDataManager.getInterval();
    }

    public int getSleepTime(){
        return mDataManager.getSleepTime();
    }

    Bitmap loadBitmap(String url) {
        if (mDataManager != null) {
            return mDataManager.loadBitmap(url);
        } else {
            return null;
        }
    }

    FileInputStream getVideoPath(String url) {
        if (mDataManager != null) {
            return mDataManager.getVideoPath(url);
        }
        return null;
    }
}
