// Stand-in for VideoCompressor (not served): video re-encoding needs the device's MediaCodec,
// which this machine lacks, so the video is copied unchanged to the output path, with progress,
// on a worker thread. Listener calls: onStart(), onProgress(percent, path), onSuccess(), onFail().
package com.vincent.videocompressor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onProgress(float percent, String path);

        void onSuccess();

        void onFail();
    }

    public static VideoController.CompressController compressVideo(Context context, final String inputPath,
            final String outputPath, VideoController.VideoSize size, final CompressListener listener) {
        final VideoController.CompressController controller = new VideoController.CompressController();
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // The size argument is ignored and nothing is re-encoded here, whereas the library
                // picks the output quality from it.
                File in = new File(inputPath);
                try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(outputPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    long total = Math.max(1, in.length());
                    long done = 0;
                    int n;
                    while (!controller.cancelled && (n = is.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                        done += n;
                        final float percent = done * 100f / total;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent, outputPath);
                            }
                        });
                    }
                    ok = !controller.cancelled;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "video-compress").start();
        return controller;
    }
}
