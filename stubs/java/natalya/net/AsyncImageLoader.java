// Stand-in for the natalya utility library (no public coordinate): AsyncImageLoader; the app only
// calls clearFiles, which empties the loader's image file cache.
package natalya.net;

import android.content.Context;

import java.io.File;

public final class AsyncImageLoader {
    private AsyncImageLoader() {
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "asyncimageloader");
    }

    public static void clearFiles(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
