package com.talderex.frodo.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.iamge.R;
import com.squareup.picasso.Action;
import com.squareup.picasso.Cache;
import com.squareup.picasso.DeferredRequestCreator;
import com.squareup.picasso.Dispatcher;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoExecutorService;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.Stats;
import com.squareup.picasso.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

/**
 * Static wrapper around one Picasso instance. Every load method falls back to bundled drawables
 * and uses defaultConfig.
 */
public class ImageLoaderManager {
    /**
     * Null until init runs. The cancel, pause and resume calls do nothing while it is null, but
     * the load methods do not check, so init must run first.
     */
    static Picasso picasso;

    static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    /**
     * Builds Picasso with the given OkHttp client as downloader and a memory cache sized from the
     * heap class. Calling it again replaces the static instance.
     */
    public static void init(Context context, OkHttpClient okHttpClient) {
        Picasso.Builder builder = new Picasso.Builder(context);
        OkHttp3Downloader downloader = new OkHttp3Downloader(okHttpClient);
        if (builder.b != null) {
            throw new IllegalStateException("Downloader already set.");
        }
        builder.b = downloader;

        // Memory cache sized to a tenth of the app's memory class
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With the large-heap manifest flag set, the larger memory class applies.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        if (largeHeap) {
            memoryClass = am.getLargeMemoryClass();
        }

        // Converts megabytes to bytes. For example, a 256 MB class gives 268,435,456 bytes and a
        // maxSize of 26,843,545. The product fits in an int only while the class is under 2048 MB.
        int maxMemory = 1024 * 1024 * memoryClass;
        int maxSize = maxMemory / 10;
        LruCache instance = new LruCache(maxSize);
        if (builder.d != null) {
            throw new IllegalStateException("Memory cache already set.");
        }
        builder.d = instance;

        // Fill in the builder's defaults and create the Picasso instance
        Context context2 = builder.a;
        // The downloader and memory cache were already set above, so here only the executor and
        // transformer defaults take effect.
        if (builder.b == null) {
            builder.b = Utils.a(context2);
        }
        if (builder.d == null) {
            builder.d = new LruCache(context2);
        }
        if (builder.c == null) {
            builder.c = new PicassoExecutorService();
        }
        if (builder.f == null) {
            builder.f = Picasso.RequestTransformer.a;
        }
        ExecutorService service = builder.c;
        Downloader builderDownloader = builder.b;
        Cache cache = builder.d;
        // Stats, the dispatcher and Picasso all share this one cache object.
        Stats stats = new Stats(cache);
        Dispatcher dispatcher = new Dispatcher(context2, service, Picasso.a, builderDownloader, cache, stats);
        Cache memoryCache = builder.d;
        Picasso.Listener listener = builder.e;
        Picasso.RequestTransformer transformer = builder.f;
        List<RequestHandler> requestHandlers = builder.g;
        Bitmap.Config bitmapConfig = builder.h;
        boolean indicatorsEnabled = builder.i;
        boolean loggingEnabled = builder.j;
        picasso = new Picasso(context2, dispatcher, memoryCache, listener, transformer, requestHandlers, stats,
                bitmapConfig, indicatorsEnabled, loggingEnabled);
    }

    /**
     * A null or empty path loads the default cover drawable itself instead of a URL.
     */
    public static RequestCreator load(String path) {
        if (!TextUtils.isEmpty(path)) {
            Picasso picasso1 = picasso;
            RequestCreator creator;
            if (path == null) {
                creator = new RequestCreator(picasso1, null, 0);
            } else {
                // A whitespace-only path is not empty to TextUtils, so it reaches this check and
                // throws.
                if (path.trim().length() == 0) {
                    throw new IllegalArgumentException("Path must not be empty.");
                }
                creator = picasso1.a(Uri.parse(path));
            }
            // The same default cover is passed to both calls, and the bitmap config is always
            // defaultConfig.
            return creator.a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        } else {
            return picasso.a(R.drawable.default_cover_background).a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        }
    }

    public static RequestCreator load(Uri uri) {
        if (!TextUtils.isEmpty(String.valueOf(uri))) {
            return picasso.a(uri).a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        } else {
            return picasso.a(R.drawable.default_cover_background).a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        }
    }

    /**
     * Zero and negative ids fall back to the default cover.
     */
    public static RequestCreator loadResource(int resId) {
        if (resId > 0 ) {
            return picasso.a(resId).a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        } else {
            return picasso.a(R.drawable.default_cover_background).a(R.drawable.default_cover_background).b(R.drawable.default_cover_background).a(defaultConfig);
        }
    }

    public static RequestCreator loadDefaultAvatar(String url) {
        return loadAvatar(url, "");
    }

    /**
     * Only "F" picks the female avatar; anything else, including "", gets the male one. gender
     * must not be null. The avatar replaces the default cover that load sets.
     */
    public static RequestCreator loadAvatar(String url, String gender) {
        int avatarResId;
        if (gender.equals("F")) {
            avatarResId = R.drawable.avatar_famale_30;
        } else {
            avatarResId = R.drawable.avatar_male_30;
        }
        if (!TextUtils.isEmpty(url)) {
            return load(url).a(avatarResId).b(avatarResId);
        } else {
            return loadResource(avatarResId).a(avatarResId).b(avatarResId);
        }
    }

    /**
     * Behaves exactly like loadAvatar(String, String).
     */
    public static RequestCreator loadAvatarOrDefault(String url, String gender) {
        int avatarResId;
        if (gender.equals("F")) {
            avatarResId = R.drawable.avatar_famale_30;
        } else {
            avatarResId = R.drawable.avatar_male_30;
        }
        if (!TextUtils.isEmpty(url)) {
            return load(url).a(avatarResId).b(avatarResId);
        } else {
            return loadResource(avatarResId).a(avatarResId).b(avatarResId);
        }
    }

    public static RequestCreator loadAvatar(Uri uri) {
        return loadMaleAvatar(uri);
    }

    public static RequestCreator loadMaleAvatar(Uri uri) {
        int avatarResId = R.drawable.avatar_male_30;
        if (!TextUtils.isEmpty(String.valueOf(uri))) {
            return picasso.a(uri).a(avatarResId).b(avatarResId);
        } else {
            return picasso.a(R.drawable.avatar_male_30).a(avatarResId).b(avatarResId);
        }
    }

    /**
     * Matches by hash code. A request is cancelled when its tag is an Integer equal to
     * target.hashCode(), so distinct objects with equal hash codes are cancelled together. A null
     * target throws only once init has run.
     */
    public static void cancelTag(Object target) {
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            Utils.a();
            if (target == null) {
                throw new IllegalArgumentException("Cannot cancel requests with null tag.");
            }
            // Iterates a copy, so the map may change while entries are cancelled.
            List<Action> actions = new ArrayList<Action>(picasso1.h.values());
            int actionsSize = actions.size();
            for (int i = 0; i < actionsSize; i++) {
                Action action = actions.get(i);
                if (action.j instanceof Integer && target.hashCode() == ((Integer) action.j).intValue()) {
                    picasso1.a(action.c());
                }
            }
            List<DeferredRequestCreator> deferredRequestCreators = new ArrayList<DeferredRequestCreator>(picasso1.i.values());
            int deferredRequestCreatorsSize = deferredRequestCreators.size();
            for (int i = 0; i < deferredRequestCreatorsSize; i++) {
                DeferredRequestCreator deferredRequestCreator = deferredRequestCreators.get(i);
                if (deferredRequestCreator.a.f instanceof Integer && target.hashCode() == ((Integer) deferredRequestCreator.a.f).intValue()) {
                    deferredRequestCreator.a();
                }
            }
        }
    }

    /**
     * Sends the tag's hash code, the same key cancelTag compares. Pause, resume and cancel must
     * therefore get the same object, or one with an equal hash.
     */
    public static void pauseTag(Object tag) {
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            if (tag == null) {
                throw new IllegalArgumentException("tag == null");
            }
            Dispatcher dispatcher = picasso1.e;
            Integer integer = Integer.valueOf(tag.hashCode());
            dispatcher.i.sendMessage(dispatcher.i.obtainMessage(12, integer));
        }
    }

    /**
     * Counterpart to pauseTag, keyed by the same hash code.
     */
    public static void resumeTag(Object tag) {
        Picasso picasso1 = picasso;
        if (picasso1 != null) {
            if (tag == null) {
                throw new IllegalArgumentException("tag == null");
            }
            Dispatcher dispatcher = picasso1.e;
            Integer integer = Integer.valueOf(tag.hashCode());
            dispatcher.i.sendMessage(dispatcher.i.obtainMessage(11, integer));
        }
    }
}
