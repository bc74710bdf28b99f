/*
 * Starts a 720p compression of a video into a timestamped mp4 under the app's external cache
 * directory, and forwards the library's lifecycle callbacks to the caller's listener. Along the
 * way it records start, success with duration, and failure through Tracker. compress returns the
 * library's controller, or null when there is no context or storage write permission is not
 * granted. The anonymous listener keeps the start time between onStart and onSuccess, and onFail
 * removes any partial output file.
 */
package com.talderex.videocompressor;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.utils.Tracker;
import com.vincent.videocompressor.VideoCompress;
import com.vincent.videocompressor.VideoController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DoubanVideoCompressor {
    public interface CompressListener {

        void onStart();

        void onProgress(float v, String status);

        void onSuccess(String outputPath);

        void onFailure();

    }

    public static VideoController.CompressController compress(final Context context, final String inputPath, final CompressListener listener) {

        VideoController.VideoSize size = VideoController.VideoSize.VIDEO_720P;

        if (context == null) {
            return null;
        }
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result aborts before any file is
        // touched.
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            return null;
        }


        File sourceFile = new File(context.getExternalCacheDir(), "video");
        if (!sourceFile.exists()) {
            // mkdir creates only the single video directory; the external cache directory itself
            // must already exist.
            sourceFile.mkdir();
        }

        // The name is out_VID_ followed by a yyyyMMdd_HHmmss timestamp, so two compressions
        // started in the same second target the same file.
        final String absolutePath = new File(sourceFile, "out_VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4").getAbsolutePath();

        return VideoCompress.compressVideo(context, inputPath, absolutePath, size,  new VideoCompress.CompressListener() {
            private int startTime;

            @Override
            public final void onStart() {

                if (listener != null) {
                    listener.onStart();
                }
                // Stored in whole seconds, so durations are truncated: a start at 1000.9 s and a
                // success at 1012.2 s record 1012 - 1000 = 12.
                startTime = (int) (System.currentTimeMillis() / 1000);

                Tracker.trackPageView(context, "video_compress_start");
            }

            @Override
            public final void onProgress(float f, String str) {
                if (listener != null) {
                    listener.onProgress(f, str);
                }
            }

            @Override
            public final void onSuccess() {
                if (listener != null) {
                    // fall back to the original video when no compressed output exists
                    if (!TextUtils.isEmpty(absolutePath) && new File(absolutePath).exists()) {
                        listener.onSuccess(absolutePath);
                    } else {
                        listener.onSuccess(inputPath);
                    }
                }
                int endTime = (int) (System.currentTimeMillis() / 1000 - startTime);

                try {
                    JSONObject data = new JSONObject();
                    data.put("time", String.valueOf(endTime));
                    Tracker.trackEvent(context, "video_compress_success", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFail() {
                if (listener != null) {
                    listener.onFailure();
                }
                // Removes any partial output, so a failed run leaves no file behind.
                if (!TextUtils.isEmpty(absolutePath)) {
                    File file = new File(absolutePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                Tracker.trackPageView(context, "video_compress_fail");
            }
        });
    }
}
