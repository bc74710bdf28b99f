/*
 * Central point for offline audio downloads. One lazily built instance owns a single-thread
 * download executor, the download database, a map of pending audio entries, the current user id
 * and three lists of weakly held listeners. Events arrive as messages on a main-looper handler,
 * which logs them in debug builds, clears an audio's pending entry when it reaches state 4, -1, 3
 * or 2, records analytics for states -1 and 3, and walks the listener lists. A static helper finds
 * where a user's copy of an audio is stored on disk.
 */
package com.talderex.frodo.fangorns.audio.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.fangorns.audio.AudioPlayerManager;
import com.talderex.frodo.fangorns.audio.model.Audio;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloaderManager {

    private static final String TAG = "DownloaderManager";
    private volatile static DownloaderManager instance = null;
    private final DownloadExecutorService executor;
    private final DownloaderDB db;
    /**
     * Keyed by the hash code of albumId concatenated with the audio id, which is the same key the
     * state handler removes.
     */
    private final Map<Integer, Object> pendingAudioMessages;
    /**
     * Read once when the singleton is built, so it keeps the user id from that moment for the life
     * of this instance.
     */
    private final String ownerId;
    /**
     * Weak references let listeners be garbage-collected without unregistering. Copy-on-write
     * lists let the handler iterate over a snapshot while entries are added or removed, without a
     * ConcurrentModificationException.
     */
    private final List<WeakReference<Object>> stateListeners;
    private final List<WeakReference<Object>> albumListeners;
    private final List<WeakReference<Object>> audioListeners;
    /**
     * Bound to the main looper, so every case below runs on the UI thread no matter which thread
     * sends the message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OfflineAudio audio;
            boolean result;
            switch (msg.what) {
                // msg.obj is the OfflineAudio whose state changed.
                case 0:
                    // audio state changed
                    audio = (OfflineAudio) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils
                                .verbose(TAG, "MSG_AUDIO_STATE_CHANGED, id=" + audio.id
                                        + ", state=" + audio.state + ", localUrl="
                                        + audio.localUrl + ", errorCode="
                                        + audio.errorCode);
                    }
                    // Only these four states remove the audio's pending entry; any other state
                    // leaves it in place.
                    if (audio.state == 4
                            || audio.state == -1
                            || audio.state == 3
                            || audio.state == 2) {
                        pendingAudioMessages.remove((audio.albumId + audio.id).hashCode());
                        // State -1 records download_audio_success, first with the audio id as
                        // JSON, then tagged cache or online depending on whether the player
                        // manager reports the audio as cached.
                        if (audio.state == -1) {
                            for (WeakReference<Object> reference : albumListeners) {
                                Object listener = reference.get();
                                if (listener != null) {
                                }
                            }

                            try {
                                JSONObject params = new JSONObject();
                                params.put("audio_id", audio.id);
                                Tracker.trackEvent(AppContext.getApp(),
                                        "download_audio_success", params.toString());
                                if (AudioPlayerManager.getInstance().isCached(audio)) {
                                    Tracker.trackEvent(AppContext.getApp(),
                                            "download_audio_success", "cache");
                                } else {
                                    Tracker.trackEvent(AppContext.getApp(),
                                            "download_audio_success", "online");
                                }
                            } catch (JSONException e) {
                                // A JSONException skips the rest of the tracking calls for this
                                // event, but the state listeners below are still walked.
                                e.printStackTrace();
                            }

                        } else if (audio.state == 3) {
                            // State 3 records download_audio_fail the same way, with errorCode
                            // added to the JSON parameters.
                            try {
                                JSONObject params = new JSONObject();
                                params.put("audio_id", audio.id);
                                params.put("error", audio.errorCode);
                                Tracker.trackEvent(AppContext.getApp(),
                                        "download_audio_fail", params.toString());
                                if (AudioPlayerManager.getInstance().isCached(audio)) {
                                    Tracker.trackEvent(AppContext.getApp(),
                                            "download_audio_fail", "cache");
                                } else {
                                    Tracker.trackEvent(AppContext.getApp(),
                                            "download_audio_fail", "online");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Walks the state listeners, skipping references whose listener has been
                    // collected.
                    for (WeakReference<Object> reference : stateListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;

                // msg.obj is the OfflineAudio with updated downloadSize and totalSize.
                case 1:
                    // audio download progress updated
                    audio = (OfflineAudio) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.verbose(TAG, "MSG_AUDIO_UPDATE_PROGRESS, id=" + audio.id
                                + ", downloadSize=" + audio.downloadSize + ", totalSize=" + audio.totalSize);
                    }

                    for (WeakReference<Object> reference : stateListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;

                case MSG_AUDIO_ADDED:
                    // arg1 equal to 1 means the add succeeded; the album listeners are walked only
                    // then, and the audio listeners in either case.
                    result = msg.arg1 == 1;
                    audio = (OfflineAudio) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.verbose(TAG, "MSG_AUDIO_ADDED, success=" + result + ", id="
                                + audio.id
                                + ", title=" + audio.title);
                    }

                    if (result) {
                        for (WeakReference<Object> reference : albumListeners) {
                            Object listener = reference.get();
                            if (listener != null) {
                            }
                        }
                    }
                    for (WeakReference<Object> reference : audioListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;
                // The same arg1 rule applies here; on success the album listeners are walked an
                // extra time when the removed audio was in state -1.
                case MSG_AUDIO_REMOVED:
                    result = msg.arg1 == 1;
                    audio = (OfflineAudio) msg.obj;
                    if (AppContext.isDebug()) {
                        LogUtils.verbose(TAG, "MSG_AUDIO_REMOVED, success=" + result + ", id="
                                + audio.id
                                + ", title=" + audio.title);
                    }

                    if (result) {
                        if (audio.state == -1) {
                            for (WeakReference<Object> reference : albumListeners) {
                                Object listener = reference.get();
                                if (listener != null) {
                                }
                            }
                        }

                        for (WeakReference<Object> reference : albumListeners) {
                            Object listener = reference.get();
                            if (listener != null) {
                            }
                        }
                    }
                    for (WeakReference<Object> reference : audioListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;
                // msg.obj is an OfflineAlbum here and is read only for the debug log.
                case MSG_ALBUM_ADDED:
                    result = msg.arg1 == 1;
                    if (AppContext.isDebug()) {
                        OfflineAlbum album = (OfflineAlbum) msg.obj;
                        LogUtils.verbose(TAG, "MSG_ALBUM_ADDED, success=" + result + ", id="
                                + album.id + ", title=" + album.title);
                    }
                    for (WeakReference<Object> reference : albumListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;
                // Unlike the add case, msg.obj here is the album id as a String.
                case MSG_ALBUM_REMOVED:
                    result = msg.arg1 == 1;
                    if (AppContext.isDebug()) {
                        String albumId = (String) msg.obj;
                        LogUtils.verbose(TAG, "MSG_ALBUM_REMOVED, success=" + result + ", id="
                                + albumId);
                    }
                    for (WeakReference<Object> reference : albumListeners) {
                        Object listener = reference.get();
                        if (listener != null) {
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Message codes 2, 3, 5 and 6; the state and progress messages use the literal codes 0 and 1.
     */
    private static final int MSG_AUDIO_ADDED = 2;
    private static final int MSG_AUDIO_REMOVED = 3;
    private static final int MSG_ALBUM_ADDED = 5;
    private static final int MSG_ALBUM_REMOVED = 6;

    private DownloaderManager() {
        executor = new DownloadExecutorService();
        db = new DownloaderDB(AppContext.getApp());
        pendingAudioMessages = new ConcurrentHashMap<>();
        ownerId = FrodoUtils.getUserId();
        stateListeners = new CopyOnWriteArrayList<>();
        albumListeners = new CopyOnWriteArrayList<>();
        audioListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock stops two threads from each building one.
     */
    public static DownloaderManager getInstance() {
        if (instance == null) {
            synchronized (DownloaderManager.class) {
                if (instance == null) {
                    instance = new DownloaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the path of userId's local copy only when userId is non-empty, audio is non-null,
     * the download directory can be made and the file exists; otherwise it returns null. It takes
     * the user id as an argument instead of using ownerId.
     */
    public static String getAudioLocalPath(Context context, String userId, Audio audio) {
        String localUrl = null;
        if (!TextUtils.isEmpty(userId) && audio != null) {
            localUrl = FileUtils.getAudioFilePath(context, userId, audio.id);
            if (localUrl != null) {
                File file = new File(localUrl);
                localUrl = file.exists() ? localUrl : null;
            }
        }
        return localUrl;
    }
}
