/*
 * Downloads ad APK files in the background, one task per DownloadInfo, and reports progress and
 * final state to registered listeners. startDownload wraps the HTTP fetch in a task. Its worker
 * writes the response body to a file in the app's files folder and posts progress messages to
 * AdHandler, which relays them to the listeners. The task callbacks set the final state, notify
 * the listeners and remove the entry from runInfos. The singleton's runInfos and listeners lists
 * are shared state, and the handler reaches listeners only through a weak reference set by the
 * first addListener. Static helpers check the unknown-sources install permission and launch the
 * system installer, and tracking URLs are sent at download start, at a successful finish and at
 * install.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskFactory;
import com.mcxiaoke.next.task.TaskFuture;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

public class AdDownloadManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AdDownloadManager instance;
    /**
     * Built with the no-argument Handler constructor, so it delivers to the Looper of the thread
     * that first calls getInstance. Progress messages posted from the download worker are handled
     * there.
     */
    private final AdHandler handler = new AdHandler();
    /**
     * Holds downloads that are started but not yet finished, failed or cancelled. It is null until
     * the first startDownload, which is why every query method checks for null.
     */
    private List<RunInfo> runInfos;
    /**
     * Created lazily by addListener. The same list object is also reachable from handler through a
     * weak reference.
     */
    private List<AdDownloadListener> listeners;

    /**
     * The unlocked check skips synchronization once the instance exists. The locked check keeps
     * two racing threads from both constructing one.
     */
    public static AdDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager();
                }
            }
        }
        return instance;
    }

    private AdDownloadManager() {

    }

    /**
     * Returns false for a null info, an empty downloadUrl, or an info equal to one still queued or
     * running. Otherwise it sends the start tracking URLs, resets the info through RunInfo,
     * registers the entry, starts the task and returns true.
     */
    public final boolean startDownload(Context context, final DownloadInfo info) {
        if (!isValidInfo(info)) {
            return false;
        }
        // Matching uses DownloadInfo.equals, so a second request for the same ad is refused only
        // while its state is 0 or 1.
        if (isQueuedOrRunning(info)) {
            return false;
        }
        AdUtils.sendTrackUrls(info.startDownloadTrackUrls);
        final RunInfo runInfo;
        runInfo = new RunInfo(info);

        runInfo.future = TaskFactory.create(TaskBuilder.create(new Callable<File>() {

            @Override
            public File call() throws IOException {
                return downloadApk();
            }

            // Runs on the task's worker thread. Returns the written file, or null when the
            // response is not successful or the task was already cancelled when the response
            // arrived. A cancel during the copy leaves a partly written file behind.
            private File downloadApk() throws IOException {
                // Start of the one-second window that throttles progress messages.
                long lastReceiveTime = System.currentTimeMillis();
                Response response = null;
                File targetFile = null;
                OutputStream outputStream = null;
                BufferedInputStream in = null;
                try {
                    Request.Builder builder = new Request.Builder().url(runInfo.info.downloadUrl);
                    Request request = builder.build();
                    // execute() blocks this worker thread. An IOException propagates out of
                    // call(), after the finally block has closed whatever was opened.
                    response = FrodoApi.getInstance().client.newCall(request).execute();
                    LogUtils.debug("AdDownloadManager",
                            "start download, future isCancelled=" + runInfo.future.isCancelled());
                    // Checking cancellation here avoids creating the file at all if the task was
                    // cancelled while the request was in flight.
                    if (response.isSuccessful() && !runInfo.future.isCancelled()) {
                        // running
                        runInfo.info.state = 1;
                        // The name is the URL's hashCode, so the same URL always maps to the same
                        // file and a new download overwrites it. For example, a hash of -12345
                        // gives "-12345.apk".
                        String fileName = String.valueOf(runInfo.info.downloadUrl.hashCode());
                        // Parse suffix
                        String path = Uri.parse(runInfo.info.downloadUrl).getPath();
                        String lastSame = ".";
                        // Example: for "/files/app.apk" the last dot comes after the last slash,
                        // so tail is ".apk" from the path. For "/v1.2/download" the dot comes
                        // before the last slash, so tail falls back to ".apk". A dot at index 0
                        // also falls back.
                        int lastSamePos = path.lastIndexOf(lastSame);
                        String tail = lastSamePos > 0 && lastSamePos > path.lastIndexOf('/')
                                ? path.substring(lastSamePos) : ".apk";

                        // The apk is kept in the app's own files, where no other app can replace it
                        // before the install; below N the installer opens it by its path, so all may
                        // enter the folder and read the apk.
                        File jaoDir = context.getFilesDir();
                        File replaceDir = new File(jaoDir, "douban_ad_download");
                        if (!replaceDir.exists()) {
                            replaceDir.mkdirs();
                        }
                        replaceDir.setExecutable(true, false);
                        targetFile = new File(replaceDir, fileName + tail);
                        // false truncates any earlier file with the same name instead of appending
                        // to it.
                        outputStream = new FileOutputStream(targetFile, false);
                        targetFile.setReadable(true, false);
                        // contentLength() is -1 when the server sends no length. The step after
                        // the loop then substitutes the number of bytes actually received.
                        runInfo.info.apkSize = response.body().contentLength();
                        // 下载文件
                        in = new BufferedInputStream(response.body().byteStream());
                        byte[] bytes = new byte[4096];
                        int len = -1;
                        while ((len = in.read(bytes)) != -1) {
                            // Cancellation is polled once per buffer, so a cancel stops the copy
                            // after at most one more read of up to 4096 bytes.
                            if (runInfo.future.isCancelled()) {
                                LogUtils.debug("AdDownloadManager", "future cancel");
                                break;
                            }
                            outputStream.write(bytes, 0, len);

                            runInfo.info.downloadSize += len;
                            // Example: reads arriving 0.3 s, 0.9 s and 1.1 s into the window send
                            // one message, at 1.1 s, and then restart the window. Each message
                            // carries the RunInfo, so the handler reads whatever values the info
                            // fields hold when it runs.
                            if (System.currentTimeMillis() - lastReceiveTime >= 1000) {
                                Message msg = handler.obtainMessage();
                                msg.obj = runInfo;
                                handler.sendMessage(msg);
                                lastReceiveTime = System.currentTimeMillis();
                            }
                        }
                        // After an uncancelled read to the end, downloadSize is set to apkSize so
                        // the last progress message shows the full size. onTaskSuccess still
                        // compares the real file length with apkSize.
                        if (!runInfo.future.isCancelled()) {
                            if (runInfo.info.apkSize < 0) {
                                runInfo.info.apkSize = runInfo.info.downloadSize;
                            }
                            runInfo.info.downloadSize = runInfo.info.apkSize;
                            Message msg = handler.obtainMessage();
                            msg.obj = runInfo;
                            handler.sendMessage(msg);
                        }
                        outputStream.flush();
                    }
                } finally {
                    // Closes the response, input and file even when an exception is thrown. Close
                    // failures of the two streams are only printed, so they do not replace an
                    // exception from the try block.
                    if (null != response) {
                        response.close();
                    }
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != outputStream) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return targetFile;
            }

        }, new SimpleTaskCallback() {

            @Override
            public void onTaskSuccess(Object result, Bundle extras) {
                // Success requires an existing file whose length equals apkSize, which is the
                // Content-Length or, when none was sent, the byte count. A null result or a file
                // of another length is reported as state 3 with a null file.
                File res = (File) result;
                if (res == null || !res.exists() || res.length() != info.apkSize) {
                    // failed
                    runInfo.info.state = 3;
                    LogUtils.debug("AdDownloadManager",
                            "download ad apk failed, url=" + runInfo.info.downloadUrl);
                    if (listeners != null) {
                        for (AdDownloadListener listener : listeners) {
                            listener.onStateChanged(runInfo.info, null);
                        }
                    }
                } else {
                    // finished
                    runInfo.info.state = 4;
                    LogUtils.debug("AdDownloadManager",
                            "download ad apk success, path=" + res.getAbsolutePath());
                    if (listeners != null) {
                        for (AdDownloadListener listener : listeners) {
                            listener.onStateChanged(runInfo.info, res);
                        }
                    }
                    // The finish tracking URLs are sent only after every listener has been told.
                    AdUtils.sendTrackUrls(info.finishDownloadTrackUrls);
                }
                // Dropping the entry lets a later startDownload for the same info pass
                // isQueuedOrRunning. Because RunInfo.equals compares infos, this removes the first
                // entry with an equal info.
                runInfos.remove(runInfo);
            }

            @Override
            public void onTaskFailure(Throwable exception, Bundle extras) {
                // failed
                runInfo.info.state = 3;
                LogUtils.debug("AdDownloadManager",
                        "download ad apk failed, url=" + runInfo.info.downloadUrl);
                if (listeners != null) {
                    for (AdDownloadListener listener : listeners) {
                        listener.onStateChanged(runInfo.info, null);
                    }
                }
                runInfos.remove(runInfo);
            }

            @Override
            public void onTaskCancelled(String key, Bundle extras) {
                // cancelled
                runInfo.info.state = 2;
                LogUtils.debug("AdDownloadManager",
                        "download ad apk canceld, url=" + runInfo.info.downloadUrl);
                runInfo.info.downloadSize = 0;
                if (listeners != null) {
                    for (AdDownloadListener listener : listeners) {
                        listener.onStateChanged(runInfo.info, null);
                    }
                }
                runInfos.remove(runInfo);
            }

            @Override
            public void onTaskFinished(String key, Bundle extras) {

            }
        }, context));
        // The entry is added before start so that any callback removing it finds it in the list.
        if (runInfos == null) {
            runInfos = new ArrayList<>();
        }
        runInfos.add(runInfo);
        runInfo.future.start();
        return true;
    }

    /**
     * Every public query uses this check, so a null info or an empty URL is treated as unknown.
     */
    private static boolean isValidInfo(DownloadInfo info) {
        return info != null && !TextUtils.isEmpty(info.downloadUrl);
    }

    /**
     * Answers with the task's isRunning for the first entry with an equal info, and false when
     * there is none. Unlike isQueuedOrRunning, it ignores the info's state.
     */
    public final boolean isDownloading(DownloadInfo info) {
        if (!isValidInfo(info)) {
            return false;
        }
        if (runInfos != null) {
            for (RunInfo runInfo : runInfos) {
                if (runInfo.info.equals(info)) {
                    return runInfo.future.isRunning();
                }
            }
        }
        return false;
    }

    /**
     * Cancels the download of the given info, if one is queued or running; the task's
     * onTaskCancelled resets its state and tells the listeners.
     */
    public final void cancelDownload(DownloadInfo info) {
        if (!isValidInfo(info) || runInfos == null) {
            return;
        }
        // Iterates over a copy so that runInfos may change while tasks are being cancelled. Every
        // entry with an equal info is cancelled.
        for (RunInfo runInfo : new ArrayList<>(runInfos)) {
            if (runInfo.info.equals(info)) {
                runInfo.future.cancel();
            }
        }
    }

    /**
     * Only states 0 and 1 count, so entries that are finished, failed or cancelled never block a
     * restart.
     */
    public final boolean isQueuedOrRunning(DownloadInfo info) {
        if (!isValidInfo(info)) {
            return false;
        }
        if (runInfos != null) {
            for (RunInfo runInfo : runInfos) {
                // 1: running, 0: queued
                if (runInfo.info.equals(info) && (runInfo.info.state == 1
                        || runInfo.info.state == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicates are ignored through contains. The weak reference is set only when the list is
     * first created, and it stays reachable because the manager holds the list strongly.
     */
    public final void addListener(AdDownloadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
            handler.listenersRef = new WeakReference<>(listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing the last listener drops pending progress messages. The empty list is kept, so a
     * later addListener reuses it along with the handler's reference.
     */
    public final void removeListener(AdDownloadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * onStateChanged receives the file only for state 4 and null otherwise. onProgress receives
     * the info with downloadSize and apkSize as last updated.
     */
    public interface AdDownloadListener {
        void onStateChanged(DownloadInfo info, File file);
        void onProgress(DownloadInfo info);
    }

    static class AdHandler extends Handler {

        WeakReference<List<AdDownloadListener>> listenersRef;

        @Override
        public void handleMessage(Message msg) {
            // Until a listener has been added there is no reference, and progress messages are
            // discarded.
            if (listenersRef == null || listenersRef.get() == null) {
                return;
            }
            List<AdDownloadListener> listeners = listenersRef.get();
            RunInfo runInfo = (RunInfo) msg.obj;
            for (AdDownloadListener listener : listeners) {
                listener.onProgress(runInfo.info);
            }
        }
    }

    /**
     * Pairs an info with its task. Constructing one resets the info's byte count to 0, so a reused
     * DownloadInfo restarts its progress.
     */
    static class RunInfo {
        public TaskFuture future;
        public DownloadInfo info;

        public RunInfo(DownloadInfo item) {
            this.info = item;
            // queued
            this.info.state = 0;
            this.info.downloadSize = 0;
        }

        /**
         * Equality compares only the infos, which is what runInfos.remove relies on to find an
         * entry.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object instanceof RunInfo) {
                return this.info.equals(((RunInfo) object).info);
            }
            return false;
        }
    }

    /**
     * Sends the install tracking URLs before launching the installer. From N on, the APK is
     * offered as a FileProvider content URI under the "<package>.fileprovider" authority with a
     * read grant. Below N a file URI is used, and it is readable through the folder permissions
     * set in startDownload. The result returns to the fragment under requestCode.
     */
    public static void installApk(Fragment fragment, File apk, List<String> installTrackUrls, int requestCode) {
        AdUtils.sendTrackUrls(installTrackUrls);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(fragment.getContext(),
                    fragment.getActivity().getPackageName() + ".fileprovider", apk);
            intent.setData(apkUri);
        } else {
            intent.setData(Uri.fromFile(apk));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Fragment overload, with the activity serving as both the FileProvider context
     * and the result target.
     */
    public static void installApk(Activity activity, File apk, List<String> installTrackUrls, int requestCode) {
        AdUtils.sendTrackUrls(installTrackUrls);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", apk);
            intent.setData(apkUri);
        } else {
            intent.setData(Uri.fromFile(apk));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * From O on, returns true when the app may request package installs. Otherwise it opens this
     * package's unknown-sources settings page, sending the result to the fragment under
     * requestCode, and returns false. Below O it always returns true.
     */
    public static boolean canRequestInstall(Fragment fragment, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = fragment.getActivity().getPackageManager().canRequestPackageInstalls();
            if (b) {
                return true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
                fragment.startActivityForResult(intent, requestCode);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Activity form of the permission check above, with the settings result delivered to the
     * activity.
     */
    public static boolean canRequestInstall(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (b) {
                return true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
                return false;
            }
        } else {
            return true;
        }
    }

}
