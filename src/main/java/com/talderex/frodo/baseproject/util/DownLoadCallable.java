/*
 * Downloads the image at url through Glide, blocking until the file is ready. It then saves a copy
 * to the device's pictures through FileUtils, under a name built from the URL's last path segment.
 * The caller sets the public url field before running the task, and call() always returns null.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class DownLoadCallable implements Callable<Object> {
    private Context context;
    public String url;

    public DownLoadCallable(Context context) {
        if (context != null) {
            // Only the application context is kept, so the task can outlive a short-lived screen
            // without holding onto it; a null context makes call() do nothing.
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        if (context == null) {
            return null;
        }
        // Integer.MIN_VALUE on both sides is Glide's original-size marker, and get() blocks this
        // thread until the download finishes or throws.
        File source = Glide.with(context).downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        String hostname = "douban";
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            List<String> pathSegments = Uri.parse(url).getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                String lastPathSegment = pathSegments.get(pathSegments.size() - 1);
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    String[] names = lastPathSegment.split("\\.");
                    // The last dot-separated part is dropped as the extension and the rest is
                    // joined without dots: photo.jpg gives photo, and a.b.jpg gives ab.
                    if (names.length == 1 || names.length == 2) {
                        fileName = names[0];
                    } else {
                        StringBuilder nameBuilder = new StringBuilder();
                        for (int i = 0; i < names.length - 1; i++) {
                            nameBuilder.append(names[i]);
                        }
                        fileName = nameBuilder.toString();
                    }
                }
            }
        }
        // Falls back to the current time in milliseconds when no name came out of the URL, for
        // example an empty url or a segment such as .jpg, which splits to an empty first part.
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        FileUtils.saveImageToPictures(context, source, hostname, fileName, "", null);
        return null;
    }
}
