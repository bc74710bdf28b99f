/*
 * Clears and measures the app's two cache directories, the internal one and the external one,
 * through the application context; each method checks that a directory is non-null and exists
 * before handing it to IOUtils.
 */
package com.talderex.frodo.utils;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    /**
     * 清除缓存
     *
     * @param context
     * @return true 清除完成
     */
    public static boolean clearCache(Context context) {
        if(null == context)
            return false;
        // Both flags start false, so a directory that is null or missing makes the result false
        // even when the other directory was cleared.
        boolean isClearFinifsh = false;
        boolean isExternalClearFinish = false;

        File cacheDir = context.getApplicationContext().getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            isClearFinifsh = IOUtils.deleteDir(cacheDir);
        }
        File externalCacheDir = context.getApplicationContext()
                .getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            isExternalClearFinish = IOUtils.deleteDir(externalCacheDir);
        }

        return isClearFinifsh && isExternalClearFinish;
    }

    /**
     * 获取缓存大小
     * @param context
     * @return 缓存大小
     */
    public static long getCacheSize(Context context){
        if(null == context)
            return 0;
        long size = 0;

        File cacheDir = context.getApplicationContext().getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            // Each existing directory adds its IOUtils.getDirSize result, and a missing directory
            // adds 0; a null context gives 0.
            size = IOUtils.getDirSize(cacheDir);
        }

        File externalCacheDir = context.getApplicationContext().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            size += IOUtils.getDirSize(externalCacheDir);
        }

        return size;
    }

}
