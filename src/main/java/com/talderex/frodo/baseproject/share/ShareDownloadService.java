/*
 * Started service that downloads a shared video into app-specific external storage and then opens
 * WeiboShareActivity to share it. onStartCommand shows a loading toast through the handler,
 * cancels any earlier task and submits a new ShareDownloadTask. The task saves the response to a
 * file named from the url, hides the toast and starts the share. It then schedules stopSelf ten
 * seconds later, which runs only if no newer task has replaced it. onDestroy clears pending
 * handler work under lock and shuts the executor down.
 */
package com.talderex.frodo.baseproject.share;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.WeiboShareActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

@SuppressLint("Registered")
public class ShareDownloadService extends Service {
    private static final String TAG = "ShareDownloadService";
    /**
     * shareable and referer belong to the service, not the task, so a newer onStartCommand
     * replaces them for a download already in progress as well.
     */
    private IShareable shareable;
    private String referer;

    private ShareDownloadTask downloadTask;

    private ExecutorService executor;
    /**
     * lock guards handler between onDestroy, which clears it, and the worker thread, which posts
     * the delayed stop.
     */
    private final Object lock = new Object();
    private Handler handler;

    public static void start(Context context, String url, Parcelable sharable, String referer) {
        Intent startIntent = new Intent(context, ShareDownloadService.class);
        startIntent.putExtra("key_share_download_url", url);
        startIntent.putExtra("key_share_download_sharable", sharable);
        startIntent.putExtra("key_share_download_refer", referer);
        context.startService(startIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ensureHandler();

        // Zero core threads, an unbounded maximum, a 60-second idle timeout and a SynchronousQueue
        // mean each submitted task runs at once on an idle or new thread. The non-daemon threads
        // are named "Share Download".
        if (executor == null) {
            // Same settings as Executors.newCachedThreadPool
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    Util.threadFactory("Share Download", false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The handler is nulled before its callbacks are removed, so a task finishing afterwards
        // finds null and posts nothing more.
        synchronized (lock) {
            if (handler != null) {
                Handler tmpHandler = handler;
                handler = null;
                tmpHandler.removeCallbacksAndMessages(null);
            }
        }

        if (executor != null) {
            // shutdownNow interrupts the worker threads and refuses new tasks.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler();
        }
    }

    private static File getDownloadDir(Context context) {
        // The path is a douban_share folder under the app-specific external Movies directory.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator + "douban_share");
    }

    /**
     * Deletes only the entries directly inside the folder; the folder itself stays, and failed
     * deletes are ignored.
     */
    public static void clearDownloads(Context context) {
        File dir = getDownloadDir(context);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File f : files) {
            f.delete();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String url = intent.getStringExtra("key_share_download_url");
            // An empty or missing url, or a missing shareable, makes the call do nothing except
            // return START_NOT_STICKY.
            if (!TextUtils.isEmpty(url)) {
                shareable = (IShareable) intent.getParcelableExtra("key_share_download_sharable");
                if (shareable != null) {
                    referer = intent.getStringExtra("key_share_download_refer");
                    String prepare = Res.getStringById(R.string.share_preprare);
                    // The toast is posted through the handler, so it runs on the thread that
                    // created the handler.
                    ShowToastRunnable showToast = new ShowToastRunnable(this, true, prepare);
                    ensureHandler();
                    handler.post(showToast);
                    // Cancel a download that is still running before starting a new one
                    if (downloadTask != null) {
                        // The previous task only notices this flag at its next check, after its
                        // response arrives or between buffer reads.
                        downloadTask.cancelled.compareAndSet(false, true);
                    }
                    downloadTask = new ShareDownloadTask(url);
                    executor.submit(downloadTask);
                }
            }
        }

        // START_NOT_STICKY: if the process is killed, the service is not restarted to redeliver a
        // null intent.
        return START_NOT_STICKY;
    }

    class ShareDownloadTask implements Runnable {
        /**
         * running is set while run executes; cancelled is set by onStartCommand when a newer
         * download replaces this task.
         */
        AtomicBoolean running;
        AtomicBoolean cancelled;
        String url;

        ShareDownloadTask(String url) {
            this.url = url;
            this.running = new AtomicBoolean();
            this.cancelled = new AtomicBoolean();
        }

        @Override
        public void run() {
            running.compareAndSet(false, true);
            LogUtils.info("ShareUtils", "start download share, url :" + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = FrodoApi.getInstance().client.newCall(request);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                // Cancellation is checked as soon as the response arrives, before any file is
                // touched.
                if (cancelled.get()) {
                    call.cancel();
                    return;
                }
                if (!response.isSuccessful()) {
                    LogUtils.info("ShareUtils", "share file download failed" + response.code());
                    CrashReport.postCatchedException(new IOException("share file download failed " + response));
                    response.close();
                    return;
                }
                LogUtils.info("ShareUtils", "share file download success, try to save");
                byte[] buff = new byte[4096];
                final Context context = AppContext.getApplication();
                String name = null;
                // Takes the first run of word characters followed by any character and "mp4". For
                // example, ".../video/abc_123.mp4?x=1" yields "abc_123.mp4". If nothing matches,
                // name stays null, the File constructor throws, and the catch block logs the
                // error.
                Pattern pattern = Pattern.compile("[\\w]+.mp4+");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    name = matcher.group();
                }

                File shareDir = getDownloadDir(context);
                // A failed mkdirs is only tracked; the FileOutputStream below then throws into the
                // catch block.
                if (!shareDir.exists() && !shareDir.mkdirs()) {
                    TrackUtils.trackEvent(context, "share_dir_make_failed");
                }
                File file = new File(shareDir, name);
                // An existing file with the same name is deleted, so the new download replaces it.
                if (file.exists()) {
                    file.delete();
                }
                is = response.body().byteStream();
                fos = new FileOutputStream(file);

                // OkHttp reports -1 when the length is unknown, and the size check below then
                // always tracks a mismatch.
                long length = response.body().contentLength();

                int read;
                while ((read = is.read(buff)) != -1) {
                    // On cancellation mid-download, the partial file is removed before returning.
                    if (cancelled.get()) {
                        if (file.exists()) {
                            file.delete();
                        }
                        is.close();
                        fos.close();
                        return;
                    }
                    fos.write(buff, 0, read);
                }
                fos.flush();

                Toaster.hide(ShareDownloadService.this);

                // A size mismatch is only tracked; the share still goes ahead.
                if (file.length() != length) {
                    TrackUtils.trackEvent(AppContext.getApplication(), "share_video_download_length_error");
                }
                LogUtils.info("ShareUtils", "share file save success.");
                WeiboShareActivity.startVideoShare(ShareDownloadService.this, shareable, Uri.fromFile(file), referer);
                is.close();
                fos.close();
            } catch (Exception e) {
                // Any failure, whether network, missing name or file I/O, is sent to the crash
                // reporter and logged, and no share starts.
                Toaster.hide(ShareDownloadService.this);
                CrashReport.postCatchedException(e);
                LogUtils.info("ShareUtils", "share file save failed.");
            } finally {
                Util.closeQuietly(is);
                Util.closeQuietly(fos);
                // Every exit passes through here, including the early returns for cancellation and
                // HTTP failure, so the toast is hidden and the delayed stop is scheduled.
                Toaster.hide(ShareDownloadService.this);
                running.compareAndSet(true, false);
                synchronized (lock) {
                    if (handler != null) {
                        // Stop the service some time after the download ends, unless a newer download has started
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Identity check against the field: if onStartCommand has since
                                // replaced downloadTask, this stop is skipped and the newer task
                                // schedules its own.
                                if (downloadTask == ShareDownloadTask.this) {
                                    new StopSelfRunnable(ShareDownloadService.this).run();
                                }
                            }
                        }, 10000L);
                    }
                }
            }
        }
    }

    static class StopSelfRunnable implements Runnable{final ShareDownloadService service;
        StopSelfRunnable(ShareDownloadService service) {
            super();
            this.service = service;
        }

        @Override
        public void run() {
            service.stopSelf();
        }
    }

    /**
     * Shows a Toaster message. With loading set, the text appears with a loading view and a
     * duration value of 10000; otherwise showAltText is used.
     */
    static class ShowToastRunnable implements Runnable {
        final String text;
        final boolean loading;
        final ShareDownloadService downloadService;

        ShowToastRunnable(final ShareDownloadService downloadService, final boolean loading, final String text){
            super();
            this.downloadService = downloadService;
            this.loading = loading;
            this.text = text;
        }

        @Override
        public void run() {
            if (loading) {
                Toaster.showTextWithViews(downloadService, text, 10000, Utils.createLoadingView(downloadService), null, downloadService);
            } else {
                Toaster.showAltText(downloadService, text, downloadService);
            }
        }
    }
}
