/*
 * Builds one shared Picasso instance in init, fetching over the given OkHttpClient and caching
 * decoded bitmaps in an LruCache, and hands out RequestCreators preset with a placeholder, an
 * error drawable and, except in loadMaleAvatar, a bitmap config. Every loader and accessor reads
 * the static picasso field, so init must run first. Until then the accessors return null, and the
 * loaders throw NullPointerException when they call load on it. Many methods are aliases that
 * delegate to loadResource, load, loadDefaultAvatar, loadAvatar or loadMaleAvatar. The tag methods
 * skip the call when init has not run.
 */
package com.talderex.frodo.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.iamge.R;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.OkHttpClient;

public class ImageLoaderManager {
    static Picasso picasso;

    /**
     * Applied through config() by load and loadResource, and so also by the avatar loaders built
     * on them.
     */
    static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    public static void init(Context context, OkHttpClient okHttpClient) {
        Picasso.Builder builder = new Picasso.Builder(context);
        OkHttp3Downloader downloader = new OkHttp3Downloader(okHttpClient);
        builder.downloader(downloader);

        // Memory cache sized to a tenth of the app's memory class
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An app that requests a large heap gets its limit from getLargeMemoryClass, so the cache
        // is sized from the limit that applies to it.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        if (largeHeap) {
            memoryClass = am.getLargeMemoryClass();
        }

        // Memory class is in megabytes. For example, 256 gives 268,435,456 bytes, and dividing by
        // 10 gives a cache limit of 26,843,545 bytes.
        int maxMemory = 1024 * 1024 * memoryClass;
        int maxSize = maxMemory / 10;
        builder.memoryCache(new LruCache(maxSize));

        // The executor and request transformer keep Picasso's defaults.
        picasso = builder.build();
    }

    /** The Picasso instance (null until init). */
    public static Picasso getInstance() {
        return picasso;
    }

    public static Picasso instance() {
        return picasso;
    }

    public static Picasso get() {
        return picasso;
    }

    public static Picasso getImageLoader() {
        return picasso;
    }

    /**
     * A null or empty path loads the cover drawable itself, so callers always get a request back
     * to chain into().
     */
    public static RequestCreator load(String path) {
        if (!TextUtils.isEmpty(path)) {
            // A whitespace-only path is not empty to TextUtils, so Picasso's load throws for it.
            RequestCreator creator = picasso.load(path);
            return creator.placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        } else {
            return picasso.load(R.drawable.default_cover_background).placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        }
    }

    public static RequestCreator load(Uri uri) {
        // String.valueOf turns a null Uri into the text "null", which is not empty, so a null Uri
        // takes the first branch and is passed to picasso.load. The fallback is reached only when
        // the Uri's toString is empty.
        if (!TextUtils.isEmpty(String.valueOf(uri))) {
            return picasso.load(uri).placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        } else {
            return picasso.load(R.drawable.default_cover_background).placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        }
    }

    public static RequestCreator loadResource(int resId) {
        // Zero and negative IDs fall back to the cover drawable instead of being passed to
        // Picasso.
        if (resId > 0 ) {
            return picasso.load(resId).placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        } else {
            return picasso.load(R.drawable.default_cover_background).placeholder(R.drawable.default_cover_background).error(R.drawable.default_cover_background).config(defaultConfig);
        }
    }

    public static RequestCreator load(int resId) {
        return loadResource(resId);
    }

    public static RequestCreator loadUrl(String url) {
        return load(url);
    }

    public static RequestCreator loadAvatar(String url) {
        return loadDefaultAvatar(url);
    }

    public static RequestCreator avatar(String url) {
        return loadDefaultAvatar(url);
    }

    public static RequestCreator loadImage(String url, String gender) {
        return loadAvatar(url, gender);
    }

    public static RequestCreator loadDefaultAvatar(String url) {
        return loadAvatar(url, "");
    }

    /**
     * Gender "F" selects the female drawable, and any other string, including the empty one from
     * loadDefaultAvatar, selects the male one. A null gender throws because equals is called on
     * it. The cover placeholder and error set by load are then replaced with the avatar drawable,
     * while the config from load stays.
     */
    public static RequestCreator loadAvatar(String url, String gender) {
        int avatarResId;
        if (gender.equals("F")) {
            avatarResId = R.drawable.avatar_famale_30;
        } else {
            avatarResId = R.drawable.avatar_male_30;
        }
        if (!TextUtils.isEmpty(url)) {
            return load(url).placeholder(avatarResId).error(avatarResId);
        } else {
            return loadResource(avatarResId).placeholder(avatarResId).error(avatarResId);
        }
    }

    /**
     * Same steps and result as loadAvatar(String, String).
     */
    public static RequestCreator loadAvatarOrDefault(String url, String gender) {
        int avatarResId;
        if (gender.equals("F")) {
            avatarResId = R.drawable.avatar_famale_30;
        } else {
            avatarResId = R.drawable.avatar_male_30;
        }
        if (!TextUtils.isEmpty(url)) {
            return load(url).placeholder(avatarResId).error(avatarResId);
        } else {
            return loadResource(avatarResId).placeholder(avatarResId).error(avatarResId);
        }
    }

    public static RequestCreator loadAvatar(Uri uri) {
        return loadMaleAvatar(uri);
    }

    /**
     * Always uses the male drawable and sets no bitmap config, so Picasso's default applies. A
     * null Uri reaches picasso.load through the same String.valueOf check as load(Uri).
     */
    public static RequestCreator loadMaleAvatar(Uri uri) {
        int avatarResId = R.drawable.avatar_male_30;
        if (!TextUtils.isEmpty(String.valueOf(uri))) {
            return picasso.load(uri).placeholder(avatarResId).error(avatarResId);
        } else {
            return picasso.load(R.drawable.avatar_male_30).placeholder(avatarResId).error(avatarResId);
        }
    }

    /**
     * Cancels the requests tagged with target. A null target throws only once init has run.
     */
    public static void cancelTag(Object target) {
        // Reading the field once into a local keeps the null check and the call on the same
        // instance.
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            if (target == null) {
                throw new IllegalArgumentException("Cannot cancel requests with null tag.");
            }
            picasso1.cancelTag(target);
        }
    }

    /**
     * Pause, resume and cancel must get the same tag object the requests were tagged with.
     */
    public static void pauseTag(Object tag) {
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            if (tag == null) {
                throw new IllegalArgumentException("tag == null");
            }
            picasso1.pauseTag(tag);
        }
    }

    /**
     * Counterpart to pauseTag.
     */
    public static void resumeTag(Object tag) {
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            if (tag == null) {
                throw new IllegalArgumentException("tag == null");
            }
            picasso1.resumeTag(tag);
        }
    }
}
