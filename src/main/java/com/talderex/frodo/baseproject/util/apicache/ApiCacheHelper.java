package com.talderex.frodo.baseproject.util.apicache;

import android.content.Context;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Md5;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Keeps the last answer of an api as JSON in a file (files/api_cache/&lt;md5 of key&gt;), so a
 * screen can show it before (or instead of) a fresh answer. Reads and writes run off the main
 * thread; reads report the object (or null) through the task callback.
 */
public class ApiCacheHelper {

    static final String DIR = "api_cache";

    public static String getCacheKey(String url) {
        return url;
    }

    static File getCacheDir(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    static File getCacheFile(Context context, String key) {
        return new File(getCacheDir(context), md5(key));
    }

    static String md5(String key) {
        return Md5.md5(key);
    }

    /** Reads the cached object of key now (blocking); null when there is none. */
    public static <T> T read(Context context, String key, Class<T> type) {
        File file = getCacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return GsonHelper.getGson().fromJson(new String(data, 0, read, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes object as the cache of key now (blocking). */
    public static boolean write(Context context, Object object, String key) {
        if (object == null || key == null) {
            return false;
        }
        File dir = getCacheDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getCacheFile(context, key));
            out.write(GsonHelper.getGson().toJson(object).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the cache of key in the background; callback gets the object or null. */
    public static <T> void loadCache(final String key, final Class<T> type, TaskCallback callback, Object caller) {
        final Context context = AppContext.getApplication();
        TaskBuilder.create(new Callable<T>() {
            @Override
            public T call() {
                return read(context, key, type);
            }
        }, callback, caller).start();
    }

    public static <T> void readCache(String key, Class<T> type, TaskCallback callback, Object caller) {
        loadCache(key, type, callback, caller);
    }

    /** Writes the cache of key in the background. */
    public static void saveCache(Context context, final Object object, final String key) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TaskBuilder.create(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return write(app, object, key);
            }
        }).start();
    }

    public static void writeCache(Context context, Object object, String key) {
        saveCache(context, object, key);
    }

    /** Deletes every cached answer. */
    public static void clearCache() {
        File[] files = getCacheDir(AppContext.getApplication()).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * After a crash the cached answers may be what crashed the app, so they are dropped.
     */
    public static void onCrash() {
        try {
            clearCache();
        } catch (Exception ignored) {
        }
    }
}
