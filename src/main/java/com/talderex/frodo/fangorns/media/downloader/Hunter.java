/*
 * Downloads one OfflineMedia to local storage as a Runnable, driven through a Future from
 * DownloadExecutorService: start submits it, and pause or cancel change the state and interrupt
 * it. run sets up paths and skips work if the finished file exists. It then either copies the
 * player's cached file or refreshes the media URL and streams the body into a temp file, resuming
 * with a Range header, and renames the file on completion. mMedia.state and errorCode are shared
 * between the caller's thread and the worker. Worker outcomes go through updateState, which drops
 * them once the state leaves 1 or the future is cancelled, so a pause or cancel wins over a late
 * result.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.media.AudioPlayerManager;
import com.talderex.frodo.fangorns.media.model.MediaSource;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

// Media states: 0 queued, 1 downloading, 2 paused, 3 error, 4 cancelled, -1 finished
class Hunter implements Runnable {

    private static final int BUFFER_SIZE = 4096;
    /**
     * Progress callbacks are limited to one per second while downloading. The completion update is
     * exempt.
     */
    private static final long MIN_UPDATE_INTERVAL = 1000;

    /**
     * A media URL fetched in the last 110,000 ms is reused without a request. For example, one
     * fetched 100 s ago is reused and one fetched 120 s ago is fetched again.
     */
    private static final long URL_EXPIRED_DURATION = 110 * 1000;

    private static final String HEADER_AUTHORIZATION = "Authorization";

    final Context mContext;
    final String mUserId;
    final String mAccessToken;
    final String mApiSecret;
    final OfflineMedia mMedia;
    final DownloadExecutorService mService;
    final DownloaderDB mDB;
    final InternalHunterCallback mCallback;
    final OkHttpClient mClient;

    /**
     * Filled by checkDirs at the start of each run.
     */
    private String mDownloadPath;
    private String mTempPath;

    private long mLastUpdateTime = 0;

    /**
     * Assigned inside the lock in start, and run checks it under the same lock. A worker therefore
     * can't read the field before submit has returned and it has been set.
     */
    private Future<?> mFuture;

    public Hunter(Context context,
                  String userId,
                  String secret,
                  String token,
                  OfflineMedia media,
                  DownloadExecutorService service,
                  DownloaderDB db,
                  InternalHunterCallback callback,
                  OkHttpClient client) {
        mContext = context;
        mUserId = userId;
        mAccessToken = token;
        mApiSecret = secret;
        mMedia = media;
        mService = service;
        mDB = db;
        mCallback = callback;
        mClient = client;
    }

    /**
     * Refused while downloading. Otherwise the media is reset to queued with no error and a new
     * task is submitted, which replaces any earlier future.
     */
    public boolean start(boolean notify) {
        if (mMedia.state == 1) {
            return false;
        }
        mMedia.state = 0;
        mMedia.errorCode = -1;
        synchronized (this) {
            mFuture = mService.submit(this);
        }
        if (mCallback != null && notify) {
            mCallback.onStateChanged(mMedia);
        }
        return true;
    }

    /**
     * Only a started task that is queued, downloading or paused can be cancelled. State 4 is set
     * before interrupting, so the worker's checks and updateState see it and stop.
     */
    public boolean cancel(boolean notify) {
        if (mFuture != null
                && (mMedia.state == 1
                || mMedia.state == 2
                || mMedia.state == 0)) {
            mMedia.state = 4;
            mMedia.errorCode = -1;
            mFuture.cancel(true);
            if (mCallback != null && notify) {
                mCallback.onStateChanged(mMedia);
            }
            return true;
        }
        return false;
    }

    /**
     * State 2 is set before interrupting, so the worker's final updateState is ignored. The temp
     * file stays on disk, and the next start resumes from its length.
     */
    public boolean pause(boolean notify) {
        if (mFuture == null || mMedia.state == 2) {
            return false;
        }

        mMedia.state = 2;
        mMedia.errorCode = -1;
        mFuture.cancel(true);
        if (mCallback != null && notify) {
            mCallback.onStateChanged(mMedia);
        }
        return true;
    }

    public OfflineMedia getMedia() {
        return mMedia;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (mFuture == null || mFuture.isCancelled()) {
                return;
            }
        }
        // Error code 1: the download or temp directory couldn't be created.
        if (!checkDirs()) {
            LogUtils.error("DownloaderManager", "check dir failed");
            setState(3, 1);
            return;
        }
        // A non-empty finished file means done, and state -1 is set without any network call.
        if (checkAlreadyDownload()) {
            setState(-1, -1);
            return;
        }

        // State 1 must be set first, because checkUrl, downloadRemote and updateState all stop or
        // ignore results unless the state is 1.
        setState(1, -1);
        if (AudioPlayerManager.getInstance().isCached(mMedia)) {
            downloadLocal();
        } else {
            if (checkUrl()) {
                downloadRemote();
            }
        }
    }

    private boolean checkDirs() {
        mDownloadPath = FileUtils.getDownloadFilePath(mContext, mMedia);
        mTempPath = FileUtils.getTempFilePath(mContext, mMedia);

        return mDownloadPath != null && mTempPath != null;
    }

    /**
     * A missing or empty file counts as not downloaded.
     */
    private boolean checkAlreadyDownload() {
        File file = new File(mDownloadPath);
        long length = getFileLength(file);

        if (length > 0) {
            mMedia.totalSize = length;
            mMedia.downloadSize = length;
            mMedia.localUrl = mDownloadPath;
            return true;
        }
        return false;
    }

    /**
     * @return true if the media url is ready and the download can go on
     */
    private boolean checkUrl() {
        // Returns false without changing state if the task was paused or cancelled.
        if (mFuture.isCancelled() || mMedia.state != 1) {
            return false;
        }
        if (System.currentTimeMillis() - mMedia.updateTime <= URL_EXPIRED_DURATION) {
            return true;
        }
        // Error code 4 means no source URL, or one that OkHttp can't parse.
        if (TextUtils.isEmpty(mMedia.sourceUrl)) {
            updateState(3, 4);
            return false;
        }

        Response response = null;

        try {
            HttpUrl parsed = HttpUrl.parse(mMedia.sourceUrl);
            HttpUrl url = parsed != null ? parsed.newBuilder().build() : null;

            if (url == null) {
                updateState(3, 4);
                return false;
            }

            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(mAccessToken)) {
                builder.addHeader(HEADER_AUTHORIZATION, String.format("Bearer %1$s", mAccessToken));
            }
            response = mClient.newCall(builder.build()).execute();

            // Checked again after the blocking call, because pause or cancel may have happened
            // while it ran.
            if (mFuture.isCancelled() || mMedia.state != 1) {
                return false;
            }

            LogUtils.debug("DownloaderManager", "get media url code=" + response.code());

            // The body is parsed as a JSON MediaSource. If it has no url that is error 5; if it
            // does, the url and the fetch time are stored so a retry within 110 s skips this
            // request.
            if (response.isSuccessful()) {
                MediaSource source = GsonHelper.getGson().fromJson(response.body().charStream(), MediaSource.class);
                if (source == null || TextUtils.isEmpty(source.url)) {
                    updateState(3, 5);
                    return false;
                }
                mMedia.mediaUrl = source.url;
                mMedia.updateTime = System.currentTimeMillis();

                return true;
            } else {
                // A 5xx response gives error 3, and any other non-success response gives error 5.
                if (response.code() >= 500) {
                    updateState(3, 3);
                } else {
                    updateState(3, 5);
                }
            }
        } catch (IOException e) {
            // Unknown host or stream reset leaves the media paused with code 2, so it can be
            // resumed. Other IO failures and JSON failures give error 5.
            if (e instanceof UnknownHostException || e instanceof StreamResetException) {
                updateState(2, 2);
            } else {
                updateState(3, 5);
            }
        } catch (JsonSyntaxException e) {
            updateState(3, 5);
        } catch(JsonIOException e) {
            updateState(3, 5);
        } finally {
            // The body is closed on every path so the connection is released.
            if (response !=null && response.body() != null) {
                response.body().close();
            }
        }
        return false;
    }

    private void downloadLocal() {
        LogUtils.debug("DownloaderManager", "downloadLocal");

        // A leftover partial file from an earlier remote attempt is removed, since the copy
        // doesn't use it.
        File temp = new File(mTempPath);
        if (temp.exists()) {
            temp.delete();
        }

        String dlDir = FileUtils.getDownloadDir(mContext);
        // More than twice totalSize must be free in the download root, so 5 MB needs more than 10
        // MB. Otherwise it is error 0.
        if (!FileUtils.hasFreeSpace(dlDir, mMedia.totalSize * 2)) {
            LogUtils.error("DownloaderManager", "dowload failed, FULL_DISK");
            updateState(3, 0);
            return;
        }

        File source = AudioPlayerManager.getInstance().getCacheFile(mMedia);
        File dest = new File(mDownloadPath);
        try {
            // The cache file is copied and then deleted asynchronously, and sizes come from the
            // copy. Any exception gives error 1.
            com.talderex.frodo.baseproject.util.FileUtils.copyFile(source, dest);
            com.talderex.frodo.baseproject.util.FileUtils.deleteFileAsync(source);
            mMedia.localUrl = mDownloadPath;
            if (mMedia.localUrl == null) {
                updateState(3, 7);
                return;
            }

            mMedia.totalSize = dest.length();
            mMedia.downloadSize = mMedia.totalSize;

            updateState(-1, -1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithException("DownloaderManager", e);
            updateState(3, 1);
        }
    }

    private void downloadRemote() {
        LogUtils.debug("DownloaderManager", "downloadRemote");
        RandomAccessFile raf = null;
        Response response = null;
        InputStream is = null;

        try {
            if (mFuture.isCancelled()) {
                return;
            }

            if (mMedia.state != 1) {
                return;
            }

            // Resumes from however many bytes the temp file already holds.
            mMedia.downloadSize = getFileLength(new File(mTempPath));

            Request.Builder builder = new Request.Builder().url(mMedia.mediaUrl);
            // For example, 3000 bytes on disk sends "bytes=3000-".
            if (mMedia.downloadSize > 0) {
                LogUtils.debug("DownloaderManager", "add range=" + mMedia.downloadSize);
                builder.addHeader("Range", String.format("bytes=%1$d-", mMedia.downloadSize));
            }

            response = mClient.newCall(builder.build()).execute();

            long contentLength = response.body().contentLength();
            LogUtils.debug("DownloaderManager", "download status code=" + response.code() + ", length = " + contentLength);
            int code = response.code();
            if (response.isSuccessful()) {
                // On success the body length is taken as totalSize. For a 206 response that is
                // only the remaining bytes.
                mMedia.totalSize = contentLength;
            } else {
                if (code >= 500) {
                    updateState(3, 3);
                } else if (code == 416) {
                    mMedia.localUrl = renameTempFile();
                    if (mMedia.localUrl != null) {
                        updateState(-1, -1);
                    } else {
                        updateState(3, 7);
                    }
                } else {
                    updateState(3, 6);
                }
                return;
            }

            // For a 206 response the total is remaining plus existing bytes, so 3000 on disk and a
            // 7000-byte body give 10000. Any other success sends the whole file, so writing
            // restarts at offset 0.
            if (code == 206) {
                // ranges download
                mMedia.totalSize += mMedia.downloadSize;
            } else {
                // Full body: write again from the start of the temp file.
                mMedia.downloadSize = 0;
            }

            String dlDir = FileUtils.getDownloadDir(mContext);
            if (!FileUtils.hasFreeSpace(dlDir, mMedia.totalSize * 2)) {
                LogUtils.error("DownloaderManager", "dowload failed, FULL_DISK");
                updateState(3, 0);
                return;
            }

            raf = new RandomAccessFile(mTempPath, "rw");
            // Writes continue right after the bytes already on disk, or overwrite from the start
            // after a full-body response.
            raf.seek(mMedia.downloadSize);
            is = new BufferedInputStream(response.body().byteStream());
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;

            // State and future are checked before each buffer read, so a pause or cancel stops the
            // copy at the next chunk.
            while (mMedia.state == 1 && !mFuture.isCancelled()) {
                length = is.read(buffer);
                if (length == -1) {
                    break;
                }
                raf.write(buffer, 0, length);
                mMedia.downloadSize += length;

                onProgressUpdate();
            }

            // The actual file length replaces the running count before the completeness check.
            mMedia.downloadSize = raf.length();
            LogUtils.debug("DownloaderManager", "downloadsize=" + mMedia.downloadSize + ", totalSize=" + mMedia.totalSize);

            // An incomplete file gives error 7, which updateState drops if the loop ended because
            // of a pause or cancel.
            if (isComplete()) {
                mMedia.localUrl = renameTempFile();
                if (mMedia.localUrl != null) {
                    updateState(-1, -1);
                } else {
                    updateState(3, 7);
                }
            } else {
                updateState(3, 7);
            }
        } catch (IOException e) {
            // Same mapping as checkUrl, except other IO failures give error 6.
            if (e instanceof UnknownHostException || e instanceof StreamResetException) {
                updateState(2, 2);
            } else {
                updateState(3, 6);
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            forceClose(is);
            forceClose(raf);
        }
    }

    /**
     * Unlike setState, this does nothing once the task is cancelled or no longer downloading.
     */
    private void updateState(int state, int errorCode) {
        if (mFuture.isCancelled() || mMedia.state != 1) {
            // ignore
            return;
        }
        setState(state, errorCode);
    }

    /**
     * For example, total 10000 with 10000 downloaded is complete. A zero total never is.
     */
    private boolean isComplete() {
        return mMedia.totalSize > 0
                && mMedia.downloadSize > 0
                && mMedia.totalSize == mMedia.downloadSize;
    }

    /**
     * Returns null if the temp file is missing or empty, which callers turn into error 7.
     */
    private String renameTempFile() {
        File temp = new File(mTempPath);
        File file = new File(mDownloadPath);
        if (temp.exists() && temp.length() > 0) {
            temp.renameTo(file);
            return mDownloadPath;
        }
        return null;
    }

    private void forceClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private long getFileLength(File file) {
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * mMedia is changed before the database write. Callbacks fire only if the write succeeds, and
     * a SQLException returns false with the new state already in mMedia. A finished state also
     * fires onAllDownloadComplete.
     */
    private boolean setState(int state, int errorCode) {
        mMedia.state = state;
        mMedia.errorCode = errorCode;
        try {
            boolean success = mDB.updateMedia(mUserId, mMedia);
            if (success) {
                LogUtils.debug("DownloaderManager", "setState, url=" +
                        mMedia.mediaUrl + ", state=" + state + ", errorCode=" + errorCode);
                if (mCallback != null) {
                    mCallback.onStateChanged(mMedia);
                    if (state == -1) {
                        mCallback.onAllDownloadComplete();
                    }
                }
            }
            return success;
        } catch (SQLException e) {
            return false;
        }
    }

    public int getState() {
        return mMedia.state;
    }

    /**
     * A complete download is reported at once, outside the throttle. Otherwise updates go out at
     * most once per MIN_UPDATE_INTERVAL and only while downloading.
     */
    private void onProgressUpdate() {

        long current = System.currentTimeMillis();
        if (isComplete()) {
            mCallback.onUpdateProgress(mMedia);
        } else if (current - mLastUpdateTime > MIN_UPDATE_INTERVAL) {
            mLastUpdateTime = current;
            if (mMedia.state == 1 && mCallback != null) {
                mCallback.onUpdateProgress(mMedia);
            }
        }
    }
}
