/*
 * Manages per-user offline audio downloads. Public calls add, remove, pause or resume OfflineMedia
 * items; each item runs under a Hunter submitted to a shared DownloadExecutorService, and its row
 * is kept in DownloaderDB. Hunters report back through the InternalHunterCallback methods, which
 * post Messages to a main-looper Handler. That handler drops finished hunters, tracks success and
 * failure events, and fans each event out to weakly held DownloadCallback, MediaListener and
 * AlbumListener lists. Rows read from the database are overlaid with live hunter state before they
 * are returned. Call init and setUserInfo first: most calls return false or null while the user id
 * is empty.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.fangorns.media.AudioPlayerManager;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily built singleton that also acts as the InternalHunterCallback for every Hunter it
 * creates in submit, so hunter events raised on worker threads come back through onStateChanged,
 * onUpdateProgress and onAllDownloadComplete.
 */
public class DownloaderManager implements InternalHunterCallback {
    public static final String TAG = "DownloaderManager";

    /**
     * Message codes for MAIN_HANDLER. Each send helper posts one of them and handleMessage
     * switches on it, so the values only need to be distinct.
     */
    static final int MSG_MEDIA_STATE_CHANGED = 0;
    static final int MSG_MEDIA_UPDATE_PROGRESS = 1;
    static final int MSG_MEDIA_ADDED = 2;
    static final int MSG_MEDIA_REMOVED = 3;
    static final int MSG_ALBUM_ADDED = 4;
    static final int MSG_ALBUM_REMOVED = 5;
    static final int MSG_MEDIA_ALL_DOWNLOAD_COMPLETE = 6;
    static final int MSG_ALBUM_UPDATE_PROGRESS = 7;
    static final int MSG_ALBUM_UPDATE_SIZED = 8;
    static final int MSG_MEDIAS_ADDED = 9;
    static final int MSG_MEDIAS_REMOVED = 10;
    static final int MSG_MEDIAS_PAUSED = 11;
    static final int MSG_MEDIAS_RESUMED = 12;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile DownloaderManager sInstance;

    /**
     * Set by setUserInfo and used to scope every database query. While it is null or empty, most
     * public calls return false or null.
     */
    private String mUserId;
    private String mAccessToken;
    /**
     * Bound to the main looper, so every listener dispatch below runs on the main thread,
     * whichever thread posted the message.
     */
    private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The type of msg.obj depends on the code: OfflineMedia for single-media and album
            // progress or size messages, List<OfflineMedia> for batch messages, OfflineAlbum for
            // album-added, and a String album id for album-removed.
            switch (msg.what) {
                case MSG_MEDIA_STATE_CHANGED: {
                    OfflineMedia om = (OfflineMedia) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIA_STATE_CHANGED, id=" + om.id + ", state=" + om.state
                                + ", localUrl=" + om.localUrl + ", errorCode=" + om.errorCode);
                    }

                    // states 0 and 1 are the running ones, the others end the current download
                    if (om.state == 4
                            || om.state == -1
                            || om.state == 3
                            || om.state == 2) {

                        // Dropping the entry means a later add or resume finds no hunter and
                        // creates a fresh one in submit. Running states 0 and 1 keep their entry.
                        mMapHunter.remove(getHunterKey(om));
                        // For -1 (completed), album listeners get a completed count of 1 plus this
                        // media's totalSize to add to their totals, and a success event is
                        // tracked. For 3, a failure is tracked with errorCode. States 4 and 2 only
                        // drop the hunter.
                        if (om.state == -1) {
                            // update album progress data
                            dispatchUpdateAlbumProgress(om.albumId, 1, om.totalSize, false);
                            trackDownloadSuccess(om);
                        } else if (om.state == 3) {
                            trackDownloadFailed(om, om.errorCode);
                        }
                    }

                    // Callbacks hear every state change, including the running states that skip
                    // the block above.
                    dispatchStateChanged(om);
                    break;
                }

                case MSG_MEDIA_UPDATE_PROGRESS: {
                    OfflineMedia om = (OfflineMedia) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIA_UPDATE_PROGRESS, id=" + om.id + ", downloadSize=" + om.downloadSize
                                + ", totalSize=" + om.totalSize);
                    }
                    dispatchUpdateMediaProgress((OfflineMedia) msg.obj);
                    break;
                }

                case MSG_MEDIA_ADDED: {
                    OfflineMedia om = (OfflineMedia) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIA_ADDED, success=" + (msg.arg1 == 1) + ", id=" + om.id
                                + ", title=" + om.title);
                    }
                    // update album size
                    if (msg.arg1 == 1) {
                        dispatchUpdateAlbumSize(om.albumId, 1, false);
                    }
                    dispatchMediaAdded(msg.arg1 == 1, msg.arg2, om);
                    break;
                }

                case MSG_MEDIA_REMOVED: {
                    OfflineMedia om = (OfflineMedia) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIA_REMOVED, success=" + (msg.arg1 == 1) + ", id=" + om.id
                                + ", title=" + om.title);
                    }

                    dispatchMediaRemoved(msg.arg1 == 1, om);
                    break;
                }

                case MSG_ALBUM_ADDED: {
                    if (AppContext.isDebug()) {
                        // msg.obj is cast again below, so the cast here is only needed for the
                        // debug log.
                        OfflineAlbum oa = (OfflineAlbum) msg.obj;
                        LogUtils.debug(TAG, "MSG_ALBUM_ADDED, success=" + (msg.arg1 == 1) + ", id=" + oa.id
                                + ", title=" + oa.title);
                    }
                    dispatchAlbumAdded(msg.arg1 == 1, (OfflineAlbum) msg.obj);
                    break;
                }

                // Posted by sendUpdateAlbumrogress. arg1 is 1 for a removal, and the album changes
                // by one media of om.totalSize bytes.
                case MSG_ALBUM_UPDATE_PROGRESS:
                    OfflineMedia om = (OfflineMedia) msg.obj;
                    dispatchUpdateAlbumProgress(om.albumId, 1, om.totalSize, (msg.arg1 == 1));
                    break;

                // Posted by sendUpdateAlbumSized. It always moves the album count by one, with
                // arg1 choosing between removal and addition.
                case MSG_ALBUM_UPDATE_SIZED:
                    OfflineMedia m = (OfflineMedia) msg.obj;
                    dispatchUpdateAlbumSize(m.albumId, 1, msg.arg1 == 1);
                    break;

                case MSG_ALBUM_REMOVED: {
                    if (AppContext.isDebug()) {
                        String id = (String) msg.obj;
                        LogUtils.debug(TAG, "MSG_ALBUM_REMOVED, success=" + (msg.arg1 == 1)
                                + ", id=" + id);
                    }
                    dispatchAlbumRemoved(msg.arg1 == 1, (String) msg.obj);
                    break;
                }

                case MSG_MEDIAS_ADDED: {
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIAS_ADDED");
                    }
                    // Counts the batch per albumId so each album gets one size update. For
                    // example, medias in albums A, A, B give onAlbumSizeChanged(A, 2, false) and
                    // (B, 1, false), followed by one onMediasAdded with the whole list.
                    List<OfflineMedia> oms = (List<OfflineMedia>) msg.obj;
                    List<OfflineAlbum> tmpList = new ArrayList<>();
                    for (OfflineMedia offlineMedia : oms) {
                        OfflineAlbum tmp = findAlbum(offlineMedia.albumId, tmpList);
                        // The OfflineAlbum objects built here are only counters keyed by id; they
                        // are never stored or dispatched.
                        if (tmp == null) {
                            tmp = new OfflineAlbum();
                            tmpList.add(tmp);
                            tmp.id = offlineMedia.albumId;
                        }
                        tmp.totalCount++;
                    }

                    for (OfflineAlbum album : tmpList) {
                        dispatchUpdateAlbumSize(album.id, album.totalCount, false);
                    }

                    dispatchMediasAdded((List<OfflineMedia>) msg.obj);
                    break;
                }

                case MSG_MEDIAS_REMOVED: {
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIAS_REMOVED");
                    }
                    dispatchMediasRemoved((List<OfflineMedia>) msg.obj);
                    break;
                }

                // Posted only from onAllDownloadComplete, after it has rechecked that nothing is
                // left unfinished.
                case MSG_MEDIA_ALL_DOWNLOAD_COMPLETE: {
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIA_ALL_DOWNLOAD_COMPLETE, all download complete");
                    }
                    dispatchAllDownloadComplete();
                    break;
                }
                case MSG_MEDIAS_PAUSED:
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIAS_PAUSED");
                    }
                    dispatchMediasPaused((List<OfflineMedia>) msg.obj);
                    break;

                case MSG_MEDIAS_RESUMED:
                    if (AppContext.isDebug()) {
                        LogUtils.debug(TAG, "MSG_MEDIAS_RESUMED");
                    }
                    dispatchMediasResumed((List<OfflineMedia>) msg.obj);
                    break;

                // Unknown codes are ignored.
                default:
                    return;
            }
        }
    };

    /**
     * Shared pool for all hunters. pause and resume gate it, and after shutDown calls shutdownNow,
     * isShutdown makes submit, pause, pauseAll and resumeAll give up.
     */
    private final DownloadExecutorService mService = new DownloadExecutorService();
    private final DownloaderDB mDB;
    /**
     * Hunters keyed by getHunterKey. An entry stays until a finishing state message, a remove path
     * or an album removal drops it. A concurrent map is used because the main-thread handler
     * removes entries while other methods iterate over the map.
     */
    private final Map<Integer, Hunter> mMapHunter = new ConcurrentHashMap<>();
    /**
     * Maps the composite albumId/audioId string to its integer key. Entries are only added, so a
     * pair keeps the same key for the life of the manager.
     */
    private final ConcurrentHashMap<String, Integer> mHunterKeys = new ConcurrentHashMap<>();
    /**
     * Source of new keys, starting at 0.
     */
    private final AtomicInteger mNextHunterKey = new AtomicInteger();
    /**
     * Assigned in init and passed to each new Hunter. Hunters created before init receive null.
     */
    private OkHttpClient mClient;
    /**
     * Taken once from FrodoUtils.getAesIv at construction and passed to every Hunter.
     */
    private final String mApiSecret;
    /**
     * All three lists hold weak references, so a listener is not kept alive here. A cleared
     * reference stays in its list and is skipped at dispatch. Copy-on-write lists let dispatch
     * iterate while listeners are added or removed.
     */
    private final List<WeakReference<DownloadCallback>> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<WeakReference<AlbumListener>> mAlbumListeners = new CopyOnWriteArrayList<>();
    private final List<WeakReference<MediaListener>> mMediaListeners = new CopyOnWriteArrayList<>();

    /**
     * Private so the only instance comes from getInstance. The database is opened on the
     * application context.
     */
    private DownloaderManager() {
        mDB = new DownloaderDB(AppContext.getApplication());
        mApiSecret = FrodoUtils.getAesIv();
    }

    /**
     * Linear search by id. TextUtils.equals makes a null id match a null id, and the method
     * returns null when no album has the id.
     */
    private OfflineAlbum findAlbum(String id, List<OfflineAlbum> albums) {
        for (OfflineAlbum album : albums) {
            if (TextUtils.equals(album.id, id)) {
                return album;
            }
        }
        return null;
    }

    /**
     * Sends two analytics events. The second is labelled "cache" or "online" depending on whether
     * AudioPlayerManager already caches this media.
     */
    private void trackDownloadSuccess(Media om) {
        try {
            JSONObject o = new JSONObject();
            o.put("audio_id", om.id);
            Tracker.trackEvent(
                    AppContext.getApplication(),
                    "download_audio_success", o.toString());
            Tracker.trackEventUmeng(AppContext.getApplication(),
                    "download_audio_success",
                    AudioPlayerManager.getInstance().isCached(om) ?
                            "cache" : "online");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as trackDownloadSuccess, except the JSON payload also carries the error code and the
     * events are named as failures.
     */
    private void trackDownloadFailed(Media om, int errorType) {
        try {
            JSONObject o = new JSONObject();
            o.put("audio_id", om.id);
            o.put("error", errorType);
            Tracker.trackEvent(AppContext.getApplication(),
                    "download_audio_fail", o.toString());
            Tracker.trackEventUmeng(AppContext.getApplication(),
                    "download_audio_fail",
                    AudioPlayerManager.getInstance().isCached(om) ?
                            "cache" : "online");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * inner check stops two first callers from both constructing.
     */
    public static DownloaderManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a new client from the caller's with connect, read and write timeouts of 5 minutes
     * each; the caller's client is not changed. Must run before any download is submitted, because
     * each Hunter takes mClient when it is constructed.
     */
    public void init(OkHttpClient client) {
        // 超时时间设置为 5 分钟
        mClient = client.newBuilder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Hunters capture the user id and token when they are constructed, so only hunters created
     * after this call see new values.
     */
    public void setUserInfo(String userId, String accessToken) {
        mUserId = userId;
        mAccessToken = accessToken;
    }

    /**
     * Static and independent of user state. Returns 0 for a null context or a missing download
     * directory, and otherwise the byte total from IOUtils.getDirectorySize.
     */
    public static long getDownloadSize(final Context context) {
        if (context == null) {
            return 0;
        }

        String dirPath = FileUtils.getDownloadDir(context);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return 0;
        }

        long downloadSize = IOUtils.getDirectorySize(dir);
        LogUtils.debug(TAG, "get download size = " + downloadSize);
        return downloadSize;
    }

    /**
     * Cancels all hunters first. The download directory, the listeners and any queued messages are
     * removed only if the database clear succeeds; otherwise false is returned with the hunters
     * already cancelled.
     */
    public boolean clearData(final Context context) {
        cancelAllDownload();
        if (mDB.clear()) {
            String dirPath = FileUtils.getDownloadDir(context);
            IOUtils.deleteDirectory(new File(dirPath));
            mCallbacks.clear();
            mAlbumListeners.clear();
            mMediaListeners.clear();
            MAIN_HANDLER.removeCallbacksAndMessages(null);
            return true;
        }
        return false;
    }

    /**
     * After clear, shutdownNow stops the pool for good: every later submit returns null and pause,
     * pauseAll and resumeAll return false.
     */
    public void shutDown() {
        LogUtils.debug(TAG, "shut down download service");
        clear();
        mService.shutdownNow();
    }

    /**
     * Cancelled medias are written back so their stored state matches the hunter. Then all
     * listeners and queued messages are dropped, so nothing already posted reaches a listener.
     */
    public void clear() {
        LogUtils.debug(TAG, "clear current downloading data");
        List<OfflineMedia> removed = cancelAllDownload();
        if (removed != null) {
            mDB.updateMedias(mUserId, removed);
        }

        mCallbacks.clear();
        mAlbumListeners.clear();
        mMediaListeners.clear();
        MAIN_HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * 获取所有专辑，并包含专辑内所有单集信息
     */
    protected List<OfflineAlbum> getOfflineAlbums() {
        // Returns null if the user is unset or either query returns null.
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }
        List<OfflineMedia> mds = mDB.getMedias(mUserId);
        List<OfflineAlbum> albums = mDB.getAlbums(mUserId);
        if (mds == null || albums == null) {
            return null;
        }
        // Assigns each media to its album by albumId, checking albums × medias pairs. Albums with
        // no matching media keep the counts read from the database.
        for (OfflineAlbum oa : albums) {
            // Cleared first so the list holds only medias from this query.
            oa.audios.clear();
            for (OfflineMedia om : mds) {
                if (TextUtils.equals(oa.id, om.albumId)) {
                    oa.audios.add(om);
                }
            }

            if (oa.audios.size() > 0) {
                // The live state must be overlaid before the completion totals are computed,
                // because updateAlbumCompleteData counts state -1.
                updateCurrentDownloadStatus(oa.audios);
                updateAlbumCompleteData(oa);
                updateAlbumTotalSize(oa);
            }

        }
        return albums;
    }

    /**
     * 获取所有专辑，专辑内单集信息为空
     */
    public List<OfflineAlbum> getOfflineAlbumsInfo() {
        // Albums only: their audios lists are not filled here.
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }
        return mDB.getAlbums(mUserId);
    }

    /**
     * 获取专辑详情
     */
    public OfflineAlbum getOfflineAlbum(String albumId) {
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }
        // Returns null when the album row is missing. If the media query returns null, the album
        // comes back without audios and with its stored counts.
        OfflineAlbum album = mDB.getAlbum(mUserId, albumId);
        List<OfflineMedia> mds = mDB.getMedias(mUserId, albumId);
        if (album != null && mds != null) {
            album.audios.addAll(mds);
            if (album.audios.size() > 0) {
                updateCurrentDownloadStatus(album.audios);
                updateAlbumCompleteData(album);
                updateAlbumTotalSize(album);
            }
        }
        return album;
    }

    /**
     * 获取所有未完成的单集
     */
    public List<OfflineMedia> getUnCompleteMedias() {
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }
        // Overlaid with live hunter state so running items report current progress rather than the
        // stored values.
        List<OfflineMedia> oms = mDB.getUnCompleteMedias(mUserId);
        updateCurrentDownloadStatus(oms);
        return oms;
    }

    /**
     * 获取单个专辑中的单集
     *
     * @param albumId AlbumId
     */
    public List<OfflineMedia> getOfflineMedias(String albumId) {
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }
        List<OfflineMedia> oms = mDB.getMedias(mUserId, albumId);
        updateCurrentDownloadStatus(oms);
        return oms;
    }

    /**
     * 获取所有下载的单集
     */
    public List<OfflineMedia> getOfflineMedias() {
        if (TextUtils.isEmpty(mUserId)) {
            return null;
        }

        List<OfflineMedia> oms = mDB.getMedias(mUserId);
        updateCurrentDownloadStatus(oms);
        return oms;
    }

    /**
     * 是否有未完成的下载任务
     */
    public boolean hasNotCompletedTask() {
        // A running hunter answers true without a database query. Otherwise the database decides
        // for the current user.
        if (hasDownloadTask()) {
            return true;
        }
        return !mDB.hasAllDownloadComplete(mUserId);
    }

    private void updateCurrentDownloadStatus(final List<OfflineMedia> audios) {
        if (audios != null) {
            for (OfflineMedia om : audios) {
                // update current downloading state
                updateCurrentDownloadStatus(om);
            }
        }
    }

    /**
     * Copies state, sizes and error code from a running hunter whose media equals om. Without one,
     * a stored state 1 becomes 4, and a stored 0 becomes 4 only when the hunter map is empty. For
     * example, a row saved as 1 that is read when no hunter is running is reported as 4.
     */
    private void updateCurrentDownloadStatus(OfflineMedia om) {
        if (om == null) {
            return;
        }
        boolean contain = false;
        for (Map.Entry<Integer, Hunter> entry : mMapHunter.entrySet()) {
            Hunter hunter = entry.getValue();
            boolean isRunning = hunter.getState() == 0
                    || hunter.getState() == 1;
            if (isRunning && om.equals(hunter.getMedia())) {
                OfflineMedia tmp = hunter.getMedia();
                om.state = tmp.state;
                om.downloadSize = tmp.downloadSize;
                om.errorCode = tmp.errorCode;
                om.totalSize = tmp.totalSize;
                contain = true;
                break;
            }
        }

        if (!contain) {
            // reset it to paused
            if (om.state == 1) {
                om.state = 4;
            }
            // A stored 0 stays 0 while the map holds any hunter, in any state.
            if (om.state == 0 && mMapHunter.size() == 0) {
                om.state = 4;
            }
        }
    }

    /**
     * 添加单个单集
     */
    public boolean addMedia(Album album, Media media) {
        // The hunter is submitted before the database write. The album-added message fires only
        // when the album row was new; then MSG_MEDIA_ADDED with type -1 is posted and the pool is
        // resumed.
        if (TextUtils.isEmpty(mUserId) || album == null || media == null) {
            return false;
        }

        boolean success = false;
        OfflineAlbum oAlbum = new OfflineAlbum(album);
        OfflineMedia om = new OfflineMedia(media, album.id);
        Hunter hunter = addMediaToDownloadList(oAlbum, om);
        if (hunter != null) {
            // Checked before the write so the database call knows whether to insert the album row,
            // and so only the first media of an album triggers the album-added message.
            boolean albumExist = containAlbum(mUserId, oAlbum);
            success = mDB.addMedia(mUserId, hunter.getMedia(), oAlbum, !albumExist);
            if (success) {
                if (!albumExist) {
                    // send add album message
                    sendAlbumAddedMessage(true, oAlbum);
                }
                sendMediaAddedMessage(true, -1, om);
                mService.resume();
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Three cases. With no hunter, one is submitted, and a failure posts MSG_MEDIA_ADDED(false,
     * 1). A running hunter (state 0 or 1) posts MSG_MEDIA_ADDED(false, 0). A hunter in any other
     * state is restarted through internalResume, which posts the type-1 failure itself. Returns
     * null on every failure.
     */
    private Hunter addMediaToDownloadList(OfflineAlbum oAlbum, OfflineMedia om) {
        Hunter hunter = mMapHunter.get(getHunterKey(oAlbum.id, om.id));
        Hunter resultHunter;
        if (hunter == null) {
            hunter = submit(om, true);
            if (hunter == null) {
                sendMediaAddedMessage(false, 1, om);
                resultHunter = null;
            } else {
                resultHunter = hunter;
            }
        } else {
            if (hunter.getState() == 0 || hunter.getState() == 1) {
                LogUtils.debug(TAG, "media already add in list, id=" + om.id + ", title="
                        + om.title + ", state=" + hunter.getState());
                sendMediaAddedMessage(false, 0, om);
                resultHunter = null;
            } else {
                resultHunter = internalResume(om, true);
            }
        }
        return resultHunter;
    }

    /**
     * 批量添加单集
     */
    public boolean addMedias(Album album, List<Media> medias) {
        // Wraps each Media with the album id, then takes the same path as addOfflineMedias.
        if (TextUtils.isEmpty(mUserId) || album == null || medias == null || medias.size() == 0) {
            return false;
        }

        List<OfflineMedia> oms = new ArrayList<>();
        // build OfflineMedia
        for (Media audio : medias) {
            OfflineMedia om = new OfflineMedia(audio, album.id);
            oms.add(om);
        }
        return addOfflineMedias(album, oms);
    }

    /**
     * 批量添加OfflineMedia
     */
    public boolean addOfflineMedias(Album album, List<OfflineMedia> offlineMedias) {
        // Each media goes through addMediaToDownloadList; rejected ones get their own
        // MSG_MEDIA_ADDED failure. Accepted ones are stored in one database call and announced in
        // one MSG_MEDIAS_ADDED. For example, with three medias of which one is already running,
        // that one gets a failure message with type 0 and the other two arrive as one batch.
        // Returns false when none is accepted.
        if (TextUtils.isEmpty(mUserId) || album == null || offlineMedias == null || offlineMedias.size() == 0) {
            return false;
        }
        OfflineAlbum oAlbum = new OfflineAlbum(album);
        List<OfflineMedia> oms = null;
        for (OfflineMedia om : offlineMedias) {
            Hunter hunter = addMediaToDownloadList(oAlbum, om);
            if (hunter != null) {
                // Posts the new state right away, so callbacks see it before the batch message.
                onStateChanged(hunter.getMedia());
                if (oms == null) {
                    oms = new ArrayList<>();
                }
                oms.add(hunter.getMedia());
            }
        }

        boolean success;
        if (oms != null) {
            boolean albumExist = containAlbum(mUserId, oAlbum);
            success = mDB.addMedias(mUserId, oms, oAlbum, !albumExist);
            if (success) {
                if (!albumExist) {
                    // send add album message
                    sendAlbumAddedMessage(true, oAlbum);
                }
                sendMediasAddedMessage(oms);
                mService.resume();
            }
        } else {
            success = false;
        }
        return success;
    }

    private boolean containAlbum(String userId, OfflineAlbum album) {
        return mDB.containAlum(userId, album);
    }

    /**
     * 获取本地文件地址
     */
    public String getMediaLocalFile(Context context, String userId, Media media) {
        if (TextUtils.isEmpty(userId) || media == null) {
            return null;
        }

        String path = FileUtils.getDownloadFilePath(context, userId,
                media.id);
        return new File(path).exists() ? path : null;
    }

    /**
     * The removal message is posted on failure too, with arg1 0.
     */
    public boolean removeMedia(OfflineMedia media) {
        if (TextUtils.isEmpty(mUserId) || media == null) {
            return false;
        }
        boolean success = doRemoveMedia(media);
        sendMediaRemovedMessage(success, media);
        return success;
    }

    /**
     * 批量删除单集
     */
    public boolean removeMedias(List<OfflineMedia> medias, boolean pause) {
        // The pool is paused first if asked and is not resumed here. Only medias whose database
        // delete succeeded are announced, and the result is true when at least one was removed.
        if (TextUtils.isEmpty(mUserId) || medias == null || medias.size() == 0) {
            return false;
        }
        if (pause) {
            // pause thread pool first
            mService.pause();
        }
        List<OfflineMedia> removedMedias = null;
        for (OfflineMedia media : medias) {
            if (doRemoveMedia(media)) {
                if (removedMedias == null) {
                    removedMedias = new ArrayList<>();
                }
                removedMedias.add(media);
            }
        }
        if (removedMedias != null) {
            sendMediasRemovedMessage(removedMedias);
        }

        return removedMedias != null;
    }

    /**
     * The hunter's map entry is dropped only when cancel reports success. The file is deleted only
     * after the database delete succeeds, which lets deleteFile's count exclude this row.
     */
    private boolean doRemoveMedia(OfflineMedia media) {
        if (cancelDownload(media, false)) {
            mMapHunter.remove(getHunterKey(media));
        }
        // delete from database
        boolean deleted = deleteDatabase(mUserId, media);
        if (deleted) {
            // delete file
            deleteFile(media);
        }
        return deleted;
    }

    /**
     * Returns false when media is null or has no hunter; otherwise returns the hunter's own cancel
     * result, passing the flag through.
     */
    private boolean cancelDownload(OfflineMedia media, boolean cancel) {
        if (media == null) {
            return false;
        }
        Hunter hunter = mMapHunter.get(getHunterKey(media));
        if (hunter != null) {
            return hunter.cancel(cancel);
        }
        return false;
    }

    /**
     * Counts all remaining rows for this media id. The temp file and the local file are deleted
     * only when the count is zero, so a file still referenced by another row is kept.
     */
    private void deleteFile(OfflineMedia media) {
        long count = mDB.getMediaCount(media.id);
        LogUtils.debug(TAG, "delete file, title=" + media.title + ", localUrl=" + media.localUrl);
        if (count == 0) {
            String tmpPath = FileUtils.getTempFilePath(AppContext.getApplication(),
                    media);
            if (!TextUtils.isEmpty(tmpPath)) {
                File tmpFile = new File(tmpPath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            }

            if (!TextUtils.isEmpty(media.localUrl)) {
                File f = new File(media.localUrl);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * When this is the album's last media (count 1), the whole album is deleted and announced as
     * removed. Otherwise only the row is deleted and a size update with remove=true is sent,
     * preceded by a progress update when the media had completed (-1). For example, removing one
     * finished media from a 3-item album sends both updates.
     */
    private boolean deleteDatabase(String userId, OfflineMedia root) {
        String albumId = root.albumId;
        long count = mDB.getMediaCount(userId, albumId);
        if (count == 1) {
            if (mDB.deleteAlbum(userId, albumId)) {
                sendAlbumRemoveMessage(true, albumId);
                return true;
            }
            return false;
        } else {
            boolean deleted = mDB.deleteMedia(userId, root);
            if (deleted) {
                if (root.state == -1) {
                    // update album progress data
                    sendUpdateAlbumrogress(root, true);
                }
                sendUpdateAlbumSized(root, true);
                return true;
            }
            return false;
        }
    }

    /**
     * A null album returns false; otherwise the album's id is passed on.
     */
    public boolean removeAlbum(OfflineAlbum album) {
        if (album == null) {
            return false;
        }
        return removeAlbum(album.id);
    }

    /**
     * Loads the album's medias so each can be cancelled and have its files deleted.
     */
    public boolean removeAlbum(String albumId) {
        if (TextUtils.isEmpty(mUserId)) {
            return false;
        }
        List<OfflineMedia> mediaList = mDB.getMedias(mUserId, albumId);
        return internalRemoveAlbum(mUserId, albumId, mediaList);
    }

    /**
     * Returns false for an empty user or album id or a null media list.
     */
    private boolean internalRemoveAlbum(String userId, String albumId, List<OfflineMedia> medias) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(albumId) || medias == null) {
            return false;
        }
        boolean success = false;

        // 1. cancel downloader
        for (OfflineMedia om : medias) {
            // Unlike doRemoveMedia, this cancels with the flag set to true.
            if (cancelDownload(om, true)) {
                mMapHunter.remove(getHunterKey(om));
            }
        }
        // 2. remove album from database
        boolean deleted = mDB.deleteAlbum(userId, albumId);
        // Files are deleted only when the album delete succeeds, so a failed delete leaves both
        // the downloads and the rows in place.
        if (deleted) {
            // 3. delete medias
            for (OfflineMedia om : medias) {
                // delete disk data
                deleteFile(om);
            }
            success = true;
        }

        // Notify UI
        if (success) {
            LogUtils.debug(TAG, "remove album successed");
            sendAlbumRemoveMessage(true, albumId);
            sendMediasRemovedMessage(medias);
        } else {
            LogUtils.error(TAG, "remove album failed");
            sendAlbumRemoveMessage(false, albumId);
        }
        return success;
    }

    /**
     * 暂停单集
     */
    public boolean pause(String albumId, String audioId) {
        // findMedia overlays live state before pausing.
        OfflineMedia media = findMedia(mUserId, albumId, audioId);
        return pause(media);
    }

    /**
     * Returns false after shutdown or when the media has no hunter. The database is updated only
     * when the hunter's pause succeeds; this single pause passes true, while the batch versions
     * pass false.
     */
    public boolean pause(OfflineMedia media) {
        if (media == null) {
            return false;
        }
        boolean result = false;
        if (!mService.isShutdown()) {
            Hunter hunter = mMapHunter.get(getHunterKey(media));
            if (hunter != null) {
                result = hunter.pause(true);
                if (result) {
                    mDB.updateMedia(mUserId, hunter.getMedia());
                }
            }
            LogUtils.debug(TAG, "pause media, result=" + result + ", id=" + media.id + ", title=" + media.title);
            return result;
        }
        return false;
    }

    /**
     * 批量暂停单集。用于pause 所有单集
     */
    public boolean pauseAll(List<OfflineMedia> oms, boolean pauseService) {
        if (oms == null || oms.size() == 0) {
            return false;
        }
        boolean success = false;
        if (!mService.isShutdown()) {
            if (pauseService) {
                // pause threadpool
                mService.pause();
            }

            List<OfflineMedia> pauses = null;
            for (OfflineMedia media : oms) {
                Hunter hunter = mMapHunter.get(getHunterKey(media));
                if (hunter != null) {
                    hunter.pause(false);
                    if (pauses == null) {
                        pauses = new ArrayList<>();
                    }
                    pauses.add(hunter.getMedia());
                }
            }
            if (pauses != null) {
                success = mDB.updateMedias(mUserId, pauses);
                if (success) {
                    LogUtils.debug(TAG, "pause medias, result=true");
                    sendMediasPausedMessage(pauses);
                }
            }
        }
        return success;
    }

    /**
     * Pauses the pool and every hunter in the map, including finished ones. Returns true whenever
     * the service is not shut down, including an empty map or a failed write; the paused message
     * is posted only after a successful write.
     */
    public boolean pauseAll() {
        if (!mService.isShutdown()) {
            mService.pause();
            List<OfflineMedia> pauses = null;

            for (Map.Entry<Integer, Hunter> entry : mMapHunter.entrySet()) {
                Hunter hunter = entry.getValue();
                hunter.pause(false);
                if (pauses == null) {
                    pauses = new ArrayList<>();
                }
                pauses.add(hunter.getMedia());
            }

            if (pauses != null) {
                if (mDB.updateMedias(mUserId, pauses)) {
                    LogUtils.debug(TAG, "pause medias, result=true");
                    sendMediasPausedMessage(pauses);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The lookup uses the given userId, but resume(OfflineMedia) then checks mUserId.
     */
    public boolean resume(String userId, String albumId, String audioId) {
        OfflineMedia media = findMedia(userId, albumId, audioId);
        return resume(media);
    }

    /**
     * Resubmits the media without any added-message, persists its new state, and resumes the pool
     * only when that write succeeds.
     */
    public boolean resume(OfflineMedia media) {
        if (TextUtils.isEmpty(mUserId)) {
            return false;
        }
        Hunter hunter = internalResume(media, false);
        boolean success = hunter != null;
        if (success) {
            success = mDB.updateMedia(mUserId, hunter.getMedia());
            if (success) {
                mService.resume();
            }
        }
        return success;
    }

    /**
     * Always calls submit with updateState true. The add flag only decides whether a failure is
     * reported as MSG_MEDIA_ADDED(false, 1).
     */
    private Hunter internalResume(OfflineMedia media, boolean add) {
        if (media == null) {
            return null;
        }

        Hunter hunter = null;
        hunter = submit(media, true);
        LogUtils.debug(TAG, "resume OfflineMedia, result=" + (hunter != null) + ", id=" + media.id
                + ", title=" + media.title);

        if (add && hunter == null) {
            sendMediaAddedMessage(false, 1, media);
        }
        return hunter;
    }

    /**
     * Resumes every stored media of the current user.
     */
    public boolean resumeAll() {
        return resumeAll(mDB.getMedias(mUserId));
    }

    /**
     * Only states 4, 3 and 2 are resubmitted, with updateState false; states 0, 1 and -1 are
     * skipped. Resubmitted medias are written in one call, and the resumed message and pool resume
     * follow only if that write succeeds.
     */
    public boolean resumeAll(List<OfflineMedia> offlineMedias) {
        if (TextUtils.isEmpty(mUserId)) {
            return false;
        }

        boolean success = false;
        if (!mService.isShutdown()) {
            List<OfflineMedia> changedMedias = null;
            Hunter hunter;
            for (OfflineMedia media : offlineMedias) {
                if (media.state == 4
                        || media.state == 3
                        || media.state == 2) {

                    hunter = submit(media, false);
                    if (hunter != null) {
                        if (changedMedias == null) {
                            changedMedias = new ArrayList<>();
                        }
                        changedMedias.add(hunter.getMedia());
                    }
                }
            }
            if (changedMedias != null) {
                success = mDB.updateMedias(mUserId, changedMedias);
                if (success) {
                    sendMediasResumedMessage(changedMedias);
                    mService.resume();
                }
            }
        }
        return success;
    }

    /**
     * Returns null if the pool is shut down or a hunter for this key is running (state 0 or 1). A
     * missing hunter is created and stored only after start returns true; a stopped hunter is
     * restarted in place. A RejectedExecutionException is logged and swallowed.
     */
    private Hunter submit(OfflineMedia media, boolean updateState) {
        Hunter hunter = null;
        try {
            if (mService.isShutdown()) {
                return hunter;
            }

            int key = getHunterKey(media);
            Hunter existHunter = mMapHunter.get(key);
            if (existHunter == null || (existHunter.getState() != 0
                    && existHunter.getState() != 1)) {
                if (existHunter == null) {
                    hunter = new Hunter(AppContext.getApplication(),
                            mUserId, mApiSecret, mAccessToken, media, mService, mDB, this, mClient);
                    if (hunter.start(updateState)) {
                        mMapHunter.put(key, hunter);
                        LogUtils.debug(TAG, "submit offlinedata, id=" + media.id
                                + ", title=" + media.title);
                    } else {
                        hunter = null;
                    }
                } else {
                    if (existHunter.start(updateState)) {
                        hunter = existHunter;
                        LogUtils.debug(TAG, "submit offlinedata, id=" + media.id
                                + ", title=" + media.title);
                    }
                }
            }
        } catch (RejectedExecutionException e) {
            LogUtils.errorWithException("submit offlinedata failed", e);
        }
        return hunter;
    }

    private boolean contain(String key) {
        return mMapHunter.containsKey(key);
    }

    private int getHunterKey(OfflineMedia media) {
        return getHunterKey(media.albumId, media.id);
    }

    /**
     * The key is a distinct number assigned to each albumId and audioId pair, looked up by the
     * albumId length followed by both ids. The same pair always gives the same key, and a null id
     * concatenates as "null".
     */
    private int getHunterKey(String albumId, String audioId) {
        // For example, albumId "a12" with audioId "7" gives "3:a12:7", and a null albumId gives
        // "-1:null:7". The length prefix keeps ids that contain ':' apart: ("a:b", "c") gives
        // "3:a:b:c", but ("a", "b:c") gives "1:a:b:c".
        String tmp = (albumId == null ? -1 : albumId.length()) + ":" + albumId + ":" + audioId;
        Integer key = mHunterKeys.get(tmp);
        if (key == null) {
            // Two threads can race here. putIfAbsent keeps the first value and the loser's number
            // goes unused, so keys stay unique but may skip numbers.
            Integer created = mNextHunterKey.getAndIncrement();
            key = mHunterKeys.putIfAbsent(tmp, created);
            if (key == null) {
                key = created;
            }
        }
        return key;
    }

    /**
     * Pauses the pool, then cancels every hunter with the flag set to true. Returns the medias
     * whose cancel succeeded, or null if none did. Map entries are not removed here.
     */
    private List<OfflineMedia> cancelAllDownload() {
        mService.pause();
        List<OfflineMedia> medias = null;
        for (Map.Entry<Integer, Hunter> entry : mMapHunter.entrySet()) {
            Hunter hunter = entry.getValue();
            if (hunter.cancel(true)) {
                if (medias == null) {
                    medias = new ArrayList<>();
                }
                medias.add(hunter.getMedia());
            }
        }
        return medias;
    }

    /**
     * True as soon as any hunter is in state 0 or 1.
     */
    public boolean hasDownloadTask() {
        synchronized (this) {
            for (Map.Entry<Integer, Hunter> entry : mMapHunter.entrySet()) {
                Hunter hunter = entry.getValue();
                if (hunter.getState() == 0
                        || hunter.getState() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After registering, the state and progress of each running hunter are replayed directly on
     * the caller's thread. The dispatch goes to every registered callback, not only the new one.
     */
    public void addDownloadCallback(DownloadCallback callback) {
        synchronized (this) {
            if (callback != null) {
                WeakReference<DownloadCallback> wrf = new WeakReference<DownloadCallback>(callback);
                mCallbacks.add(wrf);

                for (Map.Entry<Integer, Hunter> entry : mMapHunter.entrySet()) {
                    Hunter hunter = entry.getValue();
                    if (hunter.getState() == 0
                            || hunter.getState() == 1) {
                        dispatchStateChanged(hunter.getMedia());
                        dispatchUpdateMediaProgress(hunter.getMedia());
                    }
                }
            }
        }
    }

    /**
     * Matches by identity with the referent.
     */
    public void removeDownloadCallback(DownloadCallback callback) {
        synchronized (this) {
            if (callback != null) {
                for (int i = 0; i < mCallbacks.size(); ++i) {
                    WeakReference<DownloadCallback> wrf = mCallbacks.get(i);
                    if (wrf.get() == callback) {
                        mCallbacks.remove(i);
                    }
                }
            }
        }
    }

    /**
     * There is no duplicate check, so adding the same listener twice makes it hear every event
     * twice.
     */
    public void addMediaListener(MediaListener callback) {
        if (callback == null) {
            return;
        }
        WeakReference<MediaListener> wrf = new WeakReference<MediaListener>(callback);
        mMediaListeners.add(wrf);
    }

    public void removeMediaListener(MediaListener callback) {
        if (callback == null) {
            return;
        }
        for (int i = 0; i < mMediaListeners.size(); ++i) {
            WeakReference<MediaListener> wrf = mMediaListeners.get(i);
            if (wrf.get() == callback) {
                mMediaListeners.remove(i);
            }
        }
    }

    public void addAlbumListener(AlbumListener callback) {
        if (callback == null) {
            return;
        }
        WeakReference<AlbumListener> wrf = new WeakReference<AlbumListener>(callback);
        mAlbumListeners.add(wrf);
    }

    public void removeAlbumListener(AlbumListener callback) {
        if (callback == null) {
            return;
        }
        for (int i = 0; i < mAlbumListeners.size(); ++i) {
            WeakReference<AlbumListener> wrf = mAlbumListeners.get(i);
            if (wrf.get() == callback) {
                mAlbumListeners.remove(i);
            }
        }
    }

    /**
     * Only posts the media object itself, so the handler reads its fields when it runs, not when
     * the message was posted.
     */
    @Override
    public synchronized void onStateChanged(OfflineMedia media) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIA_STATE_CHANGED);
        msg.obj = media;
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public synchronized void onUpdateProgress(OfflineMedia media) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIA_UPDATE_PROGRESS);
        msg.obj = media;
        MAIN_HANDLER.sendMessage(msg);
    }

    /**
     * Rechecks both live hunters and the database, so the message is posted only when nothing
     * running or stored is unfinished.
     */
    @Override
    public void onAllDownloadComplete() {
        if (!hasNotCompletedTask()) {
            Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIA_ALL_DOWNLOAD_COMPLETE);
            MAIN_HANDLER.sendMessage(msg);
        }
    }

    /**
     * arg1 carries the success flag as 1 or 0.
     */
    private void sendAlbumAddedMessage(boolean success, OfflineAlbum album) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_ALBUM_ADDED, success ? 1 : 0, 0, album);
        MAIN_HANDLER.sendMessage(msg);
    }

    private void sendAlbumRemoveMessage(boolean success, String albumId) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_ALBUM_REMOVED,
                success ? 1 : 0, 0, albumId);
        MAIN_HANDLER.sendMessage(msg);
    }

    /**
     * arg2 carries the type: -1, 0 or 1 as chosen by the callers above.
     */
    private void sendMediaAddedMessage(boolean success, int type, OfflineMedia media) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIA_ADDED,
                success ? 1 : 0, type, media);
        MAIN_HANDLER.sendMessage(msg);
    }

    private void sendMediaRemovedMessage(boolean success, OfflineMedia media) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIA_REMOVED,
                success ? 1 : 0, 0, media);
        MAIN_HANDLER.sendMessage(msg);
    }

    /**
     * The batch helpers carry only the list in obj; arg1 and arg2 are unused.
     */
    private void sendMediasAddedMessage(List<OfflineMedia> medias) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIAS_ADDED,
                0, 0, medias);
        MAIN_HANDLER.sendMessage(msg);
    }

    private void sendMediasRemovedMessage(List<OfflineMedia> medias) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIAS_REMOVED,
                0, 0, medias);
        MAIN_HANDLER.sendMessage(msg);
    }

    private void sendMediasPausedMessage(List<OfflineMedia> medias) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIAS_PAUSED,
                0, 0, medias);
        MAIN_HANDLER.sendMessage(msg);
    }

    private void sendMediasResumedMessage(List<OfflineMedia> medias) {
        Message msg = MAIN_HANDLER.obtainMessage(MSG_MEDIAS_RESUMED,
                0, 0, medias);
        MAIN_HANDLER.sendMessage(msg);
    }


    /**
     * 更新下载完成度数据。
     */
    public void sendUpdateAlbumrogress(OfflineMedia media, boolean remove) {
        // remove travels as arg1. The handler turns it into a progress update of one media of
        // media.totalSize bytes.
        Message msg = MAIN_HANDLER.obtainMessage(MSG_ALBUM_UPDATE_PROGRESS,
                remove ? 1 : 0, 0, media);
        MAIN_HANDLER.sendMessage(msg);
    }

    /**
     * 更新专辑大小，此处不包含下载的完成度。
     *
     * @param remove true remove one,false add one
     */
    public void sendUpdateAlbumSized(OfflineMedia oa, boolean remove) {
        // remove travels as arg1. The handler turns it into a size change of one media.
        Message msg = MAIN_HANDLER.obtainMessage(MSG_ALBUM_UPDATE_SIZED,
                remove ? 1 : 0, 0, oa);
        MAIN_HANDLER.sendMessage(msg);
    }

    /**
     * Cleared weak references are skipped instead of removed.
     */
    private void dispatchStateChanged(OfflineMedia media) {
        for (WeakReference<DownloadCallback> callback : mCallbacks) {
            if (callback.get() != null) {
                callback.get().onStateChanged(media);
            }
        }
    }

    private void dispatchAllDownloadComplete() {
        for (WeakReference<MediaListener> callback : mMediaListeners) {
            if (callback.get() != null) {
                callback.get().onAllDownloadComplete();
            }
        }
    }

    /**
     * Sums completed medias only. For example, states -1 (10 bytes), -1 (5) and 4 (8) give
     * completeCount 2 and downloadSize 15.
     */
    private void updateAlbumCompleteData(OfflineAlbum album) {
        long size = 0;
        int count = 0;
        for (OfflineMedia om : album.audios) {
            // -1 marks a completed download
            if (om.state == -1) {
                count++;
                size = size + om.totalSize;
            }
        }
        album.completeCount = count;
        album.downloadSize = size;
    }

    /**
     * Counts every loaded media, whatever its state.
     */
    private void updateAlbumTotalSize(OfflineAlbum album) {
        album.totalCount = album.audios.size();
    }

    /**
     * Returns null when the row is missing; otherwise the live state is overlaid.
     */
    private OfflineMedia findMedia(String userId, String albumId, String mediaId) {
        OfflineMedia media = mDB.getMedia(userId, albumId, mediaId);
        updateCurrentDownloadStatus(media);
        return media;
    }

    private void dispatchUpdateMediaProgress(OfflineMedia media) {
        for (WeakReference<DownloadCallback> callback : mCallbacks) {
            if (callback.get() != null) {
                callback.get().onUpdateProgress(media);
            }
        }
    }

    private void dispatchAlbumAdded(boolean success, OfflineAlbum album) {
        for (WeakReference<AlbumListener> callback : mAlbumListeners) {
            if (callback.get() != null) {
                callback.get().onAlbumAdded(success, album);
            }
        }
    }

    /**
     * completeSize is the number of medias to add or remove, and size is their byte total, as set
     * in handleMessage.
     */
    private void dispatchUpdateAlbumProgress(String albumId, int completeSize,
                                             long size, boolean delete) {
        for (WeakReference<AlbumListener> callback : mAlbumListeners) {
            if (callback.get() != null) {
                callback.get().onAlbumProgressUpdate(albumId, completeSize, size, delete);
            }
        }
    }

    private void dispatchUpdateAlbumSize(String albumId, int totalSize, boolean remove) {
        for (WeakReference<AlbumListener> callback : mAlbumListeners) {
            if (callback.get() != null) {
                callback.get().onAlbumSizeChanged(albumId, totalSize, remove);
            }
        }
    }

    private void dispatchAlbumRemoved(boolean success, String albumId) {
        for (WeakReference<AlbumListener> callback : mAlbumListeners) {
            if (callback.get() != null) {
                callback.get().onAlbumRemove(success, albumId);
            }
        }
    }

    private void dispatchMediaAdded(boolean success, int type, OfflineMedia media) {
        for (WeakReference<MediaListener> callback : mMediaListeners) {
            if (callback.get() != null) {
                callback.get().onMediaAdded(success, type, media);
            }
        }
    }

    /**
     * Passes the id separately along with the media.
     */
    private void dispatchMediaRemoved(boolean success, OfflineMedia media) {
        for (WeakReference<MediaListener> callback : mMediaListeners) {
            if (callback.get() != null) {
                callback.get().onMediaRemove(success, media.id, media);
            }
        }
    }

    private void dispatchMediasAdded(List<OfflineMedia> medias) {
        for (WeakReference<MediaListener> callback : mMediaListeners) {
            if (callback.get() != null) {
                callback.get().onMediasAdded(medias);
            }
        }
    }

    private void dispatchMediasRemoved(List<OfflineMedia> medias) {
        for (WeakReference<MediaListener> callback : mMediaListeners) {
            if (callback.get() != null) {
                callback.get().onMediasRemoved(medias);
            }
        }

    }

    /**
     * Paused and resumed batches go to DownloadCallbacks, not to MediaListeners.
     */
    private void dispatchMediasPaused(List<OfflineMedia> medias) {
        for (WeakReference<DownloadCallback> callback : mCallbacks) {
            if (callback.get() != null) {
                callback.get().onMediasPaused(medias);
            }
        }
    }

    private void dispatchMediasResumed(List<OfflineMedia> medias) {
        for (WeakReference<DownloadCallback> callback : mCallbacks) {
            if (callback.get() != null) {
                callback.get().onMediasResumed(medias);
            }
        }
    }

    /**
     * Clears album rows, then media rows, in the order the string concatenation evaluates them.
     * Hunters and files are untouched.
     */
    public void clearDatabase() {
        LogUtils.debug(TAG, "delete album count=" + mDB.clearAlbum()
                + ", media count=" + mDB.clearMedia());
    }


    /**
     * Writes each album and its audios for the given userId, passing true as the album flag. No
     * hunter is started and no message is posted; a null or empty list does nothing.
     */
    public void setOfflineAlbums(String userId, List<OfflineAlbum> albums) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        for (OfflineAlbum oa : albums) {
            // add album and its medias to database
            mDB.addMedias(userId, oa.audios, oa, true);
        }
    }
}
