/*
 * Downloads an image URL to a file in the app cache on a background task, resuming from any
 * partial file with an HTTP Range request. It reports progress, completion or failure to
 * listeners. download starts one task per URL and tracks it in the futures map until that task
 * finishes. While reading, the task updates one shared DownloadData and posts it to a Handler,
 * which passes the byte counts to the listeners it refers to. The success callback compares the
 * file length with the expected total to choose between finished and failed.
 */
package com.talderex.frodo.baseproject.image;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskFactory;
import com.mcxiaoke.next.task.TaskFuture;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

class RawImageDownloader {
    /**
     * Listeners told of finish and failure from the task callback. If null, those events are
     * dropped.
     */
    List<OnRawImageDownloadListener> listeners;
    RawDownloadHandler handler ;
    /**
     * Running downloads keyed by URL. The map is created on the first download, and each entry is
     * removed when its task finishes.
     */
    private Map<String, TaskFuture> futures;

    public RawImageDownloader() {
        handler = new RawDownloadHandler();
    }

    /**
     * Handles messages on the thread whose Looper the handler was built with; the no-argument
     * Handler constructor uses the thread that created the downloader.
     */
    static class RawDownloadHandler extends Handler {
        WeakReference<List<OnRawImageDownloadListener>> listenersRef;
        @Override
        public void handleMessage(Message msg) {

            // Progress is passed on only while listenersRef is set and its list has not been
            // collected. Otherwise messages are ignored.
            if (listenersRef != null && listenersRef.get() != null) {
                DownloadData data = (DownloadData) msg.obj;
                for (OnRawImageDownloadListener listener : listenersRef.get()) {
                    listener.onDownloadProgress(data.url, data.downloadedBytes, data.totalBytes);
                }
            }
        }
    }

    public interface OnRawImageDownloadListener {
        void onDownloadProgress(String url, long current, long total);
        void onDownloadFinished(String url, File cacheFile);
        void onDownloadFailed(String url);
    }

    /**
     * totalBytes is only a starting estimate. The task replaces it with the resume offset plus the
     * response content length. A call for a URL already in futures returns without starting
     * anything.
     */
    public final void download(final Context context, final String url, final long totalBytes) {
        // has download the url
        if (null != futures && futures.containsKey(url)) {
            LogUtils.debug("RawImageDownloader", "has download the url");
            return;
        }
        final DownloadData data = new DownloadData(url, 0, totalBytes);
        final long startTime = System.currentTimeMillis();
        TaskFuture future = TaskFactory.create(TaskBuilder.create(new Callable<File>() {
            @Override
            public File call() {
                File file = null;
                RandomAccessFile backupData = null;
                BufferedInputStream in = null;
                Response response = null;
                try {
                    file = getCacheFile(context, url);
                    Request.Builder builder = new Request.Builder().url(url);

                    // A file left from an earlier attempt sets the resume offset. For example,
                    // 30000 bytes on disk sends "Range: bytes=30000-".
                    data.downloadedBytes = file.exists() ? file.length() : 0;
                    if (data.downloadedBytes > 0) {
                        builder.addHeader("Range", String.format("bytes=%1$d-", data.downloadedBytes));
                    }
                    response = FrodoApi.getInstance().client.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        backupData = new RandomAccessFile(file.getAbsolutePath(), "rw");
                        // Any success code other than 206 Partial Content means the server sent
                        // the whole body. The offset is reset to zero and the file truncated
                        // before writing.
                        if (response.code() != 206) {
                            data.downloadedBytes = 0;
                            backupData.setLength(0);
                        }
                        // Example: resuming at 30000 with a content length of 70000 gives a total
                        // of 100000. The write position is then set to 30000.
                        data.totalBytes = data.downloadedBytes + response.body().contentLength();
                        backupData.seek(data.downloadedBytes);
                        in = new BufferedInputStream(response.body().byteStream());
                        final byte[] buffer = new byte[4096];
                        int readBytes;
                        while ((readBytes = in.read(buffer)) != -1) {
                            backupData.write(buffer, 0, readBytes);
                            data.downloadedBytes += readBytes;
                            // Nothing is posted in the first 100 ms after download was called.
                            // After that, a message goes out for every chunk of up to 4096 bytes.
                            // Every message carries the same DownloadData object, so the handler
                            // sees whatever counts it holds when the message is handled.
                            if (System.currentTimeMillis() - startTime > 100) {
                                Message message = handler.obtainMessage();
                                message.obj = data;
                                handler.sendMessage(message);
                            }
                        }

                        Message message = handler.obtainMessage();
                        // Setting downloadedBytes to totalBytes makes the last progress message
                        // show a complete download.
                        data.downloadedBytes = data.totalBytes;
                        message.obj = data;
                        handler.sendMessage(message);

                        return file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response body, the stream and the file are each closed in turn. A failed
                    // close is only printed, so the later closes still run.
                    if (null != response && null != response.body()) {
                        response.body().close();
                    }
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (backupData != null) {
                        try {
                            backupData.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after an exception or a non-successful response. A null result makes
                // onTaskSuccess report a failure.
                return null;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle extra) {
                File file = (File) result;
                if (null != file && file.exists()) {
                    // A file whose length differs from the computed total counts as failed even
                    // though the task returned it. The file stays on disk, so the next attempt
                    // resumes from its length.
                    if (data.totalBytes == (file.exists() ? file.length() : 0)) {
                        if (null != listeners) {
                            for (OnRawImageDownloadListener listener : listeners) {
                                listener.onDownloadFinished(url, file);
                            }
                        }
                    }else {
                        if (null != listeners) {
                            for (OnRawImageDownloadListener listener : listeners) {
                                listener.onDownloadFailed(url);
                            }
                        }
                    }
                    return;
                }
                if (null != listeners) {
                    for (OnRawImageDownloadListener listener : listeners) {
                        listener.onDownloadFailed(url);
                    }
                }
            }

            @Override
            public void onTaskFinished(String name, Bundle extra) {
                // Removing the entry lets a later download call for this URL start a new task.
                futures.remove(url);
            }
        }, this));
        future.start();
        if (futures == null) {
            futures = new HashMap<>();
        }
        futures.put(url, future);
    }

    /**
     * The name is the URL's hashCode, so the query string changes it, while the extension comes
     * only from the path. For example, a path ending "/a/b.png" gives "<hash>.png". A path like
     * "/a.b/c" has no dot after its last slash and falls back to "jpg".
     */
    public static File getCacheFile(Context context, String url) {
        String name = String.valueOf(url.hashCode());
        String path = Uri.parse(url).getPath();
        int extPos = path.lastIndexOf('.');
        String extName = "jpg";
        if (extPos > 0 && extPos > path.lastIndexOf('/')) {
            extName = path.substring(extPos + 1);
        }
        File parent = IOUtils.getCacheDir(context);
        return new File(parent, name + '.' + extName);
    }

    /**
     * Progress state written by the download task and read by the handler. Each download call owns
     * one instance.
     */
    class DownloadData {
        String url;
        long totalBytes;
        long downloadedBytes;

        public DownloadData(String url, long downloaded, long total) {
            this.url = url;
            this.downloadedBytes = 0;
            this.totalBytes = total;
        }
    }
}
