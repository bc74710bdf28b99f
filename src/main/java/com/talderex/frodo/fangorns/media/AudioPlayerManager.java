/*
 * A process-wide singleton that chooses which Media of the current Album plays and drives a bound
 * AudioPlayerService. The play entry points (playAlbum, playAudio, playSingleAudio, doStart,
 * doPlayNext) all end in doPlay. doPlay picks a downloaded file, a video-cache file or a stream
 * URL. It binds the service when it is not connected, and fetches a source URL when the media has
 * none; both callbacks re-enter doPlay. Service events come back through the listener callbacks,
 * are forwarded to weakly held observers, and drive persistence of the last album, last item and
 * position through MediaDataHelper, which a main-looper handler also updates every five seconds
 * during playback.
 */
package com.talderex.frodo.fangorns.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.danikula.videocache.file.Md5FileNameGenerator;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.media.downloader.DownloaderManager;
import com.talderex.frodo.fangorns.media.downloader.MediaListener;
import com.talderex.frodo.fangorns.media.downloader.OfflineMedia;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.fangorns.media.model.MediaSource;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the playback service and the downloader, so it reacts to state changes and to
 * finished downloads of episodes in the current album.
 */
public class AudioPlayerManager implements AudioPlayerService.AudioPlayStateChangeListener, MediaListener {

    private static final String TAG = "AudioPlayerManager";

    /**
     * Assigned once by getInstance; the service connection reads it to attach the singleton as the
     * service's state listener.
     */
    static volatile AudioPlayerManager sInstance;
    /**
     * Set in onServiceConnected and cleared on unbind or disconnect; while it is null most
     * controls return early, and doPlay binds instead of playing.
     */
    AudioPlayerService mService;
    /**
     * The album whose audios list defines current, next and previous; observer callbacks other
     * than onPlaylistChanged are suppressed while it is null.
     */
    private Album mAlbum;
    /**
     * Only playSingleAudio reads or writes this, to tell a repeated single-audio request from a
     * new one.
     */
    private Media mPendingMedia;
    /**
     * Usually a copy made by copyMedia, so doPlay's writes to localUrl, mediaUrl and
     * playingLocalUrl stay off the album's own list entries; playAudio's same-audio path stores
     * the caller's object instead.
     */
    private Media mCurrentMedia;

    /**
     * Runs on the main looper, so every position save it performs happens on the main thread.
     */
    private ProgressSaveHandler mProgressHandler;
    /**
     * When true, doPlay no longer pauses streamed audio and warns on a non-Wi-Fi connection.
     */
    public static boolean sSkipWifiWarning;

    /**
     * Weak references let observers be collected; entries whose referent is gone are skipped at
     * each notification, and adding the same observer twice delivers every event twice.
     */
    List<WeakReference<AudioPlayObserver>> mObservers = new ArrayList<WeakReference<AudioPlayObserver>>();

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its LocalBinder, i.e. it is bound in the same
            // process.
            AudioPlayerManager.this.mService = ((AudioPlayerService.LocalBinder)service).getService();
            AudioPlayerService connectedService = AudioPlayerManager.this.mService;
            // The singleton, not necessarily this enclosing object, becomes the service's listener
            // for state, buffer, completion and error events.
            AudioPlayerManager instance = AudioPlayerManager.sInstance;
            if (instance != null) {
                connectedService.stateListener = instance;
            }
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "onServiceConnected");
            }
            // mService is now set, so this pass through doPlay takes the play branch for the media
            // that caused the bind.
            doPlay();

            // Starts AudioPlayerDaemonService as a started service next to the bound one.
            Intent intent = new Intent(AppContext.getApplication(), AudioPlayerDaemonService.class);
            AppContext.getApplication().startService(intent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AudioPlayerManager.this.mService = null;
            // IDLE has no case in notifyPlayState, so observers hear of the loss through the
            // onError2 call that onPlayError makes next; that call also clears the saved position.
            AudioPlayerManager.this.notifyPlayState(AudioPlayerService.PLAY_STATE.IDLE, mCurrentMedia);
            onPlayError(mCurrentMedia, "onServiceDisconnected");
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "onServiceDisconnected");
            }
        }
    };

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads that skip the lock.
     */
    public static AudioPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioPlayerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Apart from onPlaylistChanged, these callbacks fire only while an album is set.
     */
    public interface AudioPlayObserver {
        void onPlaylistChanged();
        void onAudioChanged(Media currentAudio);
        void onBufferUpdate(Media audio, float pos);
        void onPreparing(Media audio);
        void onPlaying(Media audio);
        void onPaused(Media audio);
        void onComplete(Media audio);
        void onError2(Media audio);
        void onStopped(Media audio);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the observer strongly or its
     * callbacks stop once it is collected.
     */
    public final void addObserver(AudioPlayObserver observer) {
        mObservers.add(new WeakReference<AudioPlayObserver>(observer));
    }

    /**
     * initState restores the last album and registers for bus and download events before the
     * handler and screen receiver are created.
     */
    private AudioPlayerManager() {
        initState();
        mProgressHandler = new ProgressSaveHandler(Looper.getMainLooper());
        registerScreenChange();
    }

    /**
     * Stays null on every API level except the one registerScreenChange tests for.
     */
    private BroadcastReceiver mScreenReceiver = null;

    private void registerScreenChange() {
        // Compares with == so the receiver is registered on Android M (API 23) only, not on later
        // releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            LogUtils.debug(TAG, "registerScreenChange()->register success!");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenReceiver = new ScreenReceiver();
            AppContext.getApplication().registerReceiver(mScreenReceiver, filter);
        } else {
            LogUtils.debug(TAG, "registerScreenChange()->no need register,version_int:" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Registered on Android M only: starts a daemon service when the screen
     * turns off during playback and stops it when the screen turns on.
     */
    class ScreenReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Starts DaemonService only if the screen goes off while playing or preparing;
                // screen-on stops it unconditionally.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (isPlaying() || isPreparing()) {
                        Intent intent1 = new Intent(AppContext.getApplication(), DaemonService.class);
                        AppContext.getApplication().startService(intent1);
                    }
                } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    Intent intent1 = new Intent(AppContext.getApplication(), DaemonService.class);
                    AppContext.getApplication().stopService(intent1);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each message carries a media id in obj and optionally a position in seconds in arg1;
     * handling one saves that position and re-posts itself, forming a periodic save chain.
     */
    class ProgressSaveHandler extends Handler {

        public ProgressSaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The chain ends here when playback is neither running nor preparing; doStart, doPlay
            // and seekTo post a fresh message to restart it.
            if (!getInstance().isPlaying() && !getInstance().isPreparing()) {
                return;
            }
            if (msg.obj == null || mAlbum == null) {
                return;
            }
            String mediaId = (String) msg.obj;
            // A save is recorded only when the id matches the current media.
            if (mCurrentMedia != null && TextUtils.equals(mCurrentMedia.id, mediaId)) {
                // a positive arg1 carries a known position in seconds
                int time = (msg.arg1 > 0) ? msg.arg1 : getCurrentPosition();
                MediaDataHelper.saveAlbumLastPlayItemPosition(mAlbum.id, mediaId, time);
            }
            // The follow-up message carries only the id, so arg1 is 0 and every later save reads
            // the live position; the 5000 ms delay is the save interval.
            Message message = this.obtainMessage();
            message.obj = mediaId;
            sendMessageDelayed(message, 5000);
        }
    }

    /**
     * Tears down playback and reloads state from storage, leaving the manager as if freshly
     * constructed.
     */
    private synchronized void releaseService() {
        if (mService != null) {
            mService.stop();
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "call doBindService");
            }
            if (mService != null) {
                // unbindService does not invoke onServiceDisconnected, so the field is cleared
                // here by hand.
                AppContext.getApplication().unbindService(mServiceConnection);
                mService = null;
            }
        }

        // Must run before mAlbum is nulled, because notifyPlayState returns early without an
        // album.
        notifyPlayState(AudioPlayerService.PLAY_STATE.STOP, mCurrentMedia);
        mAlbum = null;
        mCurrentMedia = null;

        // initState registers with the bus again, so unregistering first keeps a single
        // registration.
        BusProvider.getBus().unregister(this);
        initState();
    }

    /**
     * Restores the persisted album and selects its current media. If no album is saved, or its
     * list is empty, mCurrentMedia keeps its prior value.
     */
    private void initState() {
        mAlbum = MediaDataHelper.getLastAlbum();
        if (mAlbum != null && mAlbum.audios != null && !mAlbum.audios.isEmpty()) {
            String mediaId = MediaDataHelper.getAlbumLastPlayItem(mAlbum.id);
            // A saved id missing from the list gives -1, which falls back to the first episode.
            int index = mAlbum.audios.indexOf(new Media(mediaId));
            if (index >= 0) {
                mCurrentMedia = copyMedia(mAlbum.audios.get(index));
            } else {
                mCurrentMedia = copyMedia(mAlbum.audios.get(0));
            }
        }
        BusProvider.getBus().register(this);
        DownloaderManager.getInstance().addMediaListener(this);
    }

    /**
     * Bus events of type 1027 or 1051 release the service and reset all state.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        switch (event.type) {
            case 1027:
            case 1051:
                releaseService();
                break;
        }
    }

    /**
     * Returns the entry chosen to play, from the album's list rather than a copy, or null for a
     * null or empty album. The album is saved as last album in every non-null case.
     */
    public final synchronized Media playAlbum(Album album) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call playAlbum");
        }

        if (album == null || album.audios.isEmpty()) {
            return null;
        }

        Media targetAudio = getTargetAudio(album);

        MediaDataHelper.saveLastAlbum(album);

        // A different album (by equals) replaces the current one; its target, or else its first
        // episode, plays from scratch.
        if (mAlbum == null || !mAlbum.equals(album)) {
            mAlbum = album;
            mCurrentMedia = null;
            if (targetAudio == null) {
                targetAudio = mAlbum.audios.get(0);
            }
            playAudio(targetAudio);
            return targetAudio;
        }

        // Even for an equal album the new object is kept, so later lookups use its audios list.
        mAlbum = album;
        if (targetAudio == null) {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "same album, no target");
            }
            if (mCurrentMedia == null) {
                playAudio(mAlbum.audios.get(0));
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info(TAG, "no current audio, play first one");
                }
                return mAlbum.audios.get(0);
            }
            // isServicePlaying is true when the service is paused: paused playback resumes through
            // doStart, a stopped one restarts through playAudio, and running or preparing playback
            // is left alone.
            if (!isPlaying() && !isPreparing()) {
                if (isServicePlaying()) {
                    doStart(mCurrentMedia);
                } else {
                    playAudio(mCurrentMedia);
                }
            }
            return mCurrentMedia;
        }

        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "same album, play targetAudio");
        }
        playAudio(targetAudio);
        return targetAudio;
    }

    /**
     * Resolves which entry to open: the explicit mTargetAudioId wins, otherwise the last-played id
     * saved for this album. Returns null when neither id matches an entry, e.g. when the saved
     * item was removed from the list.
     */
    public final synchronized Media getTargetAudio(Album album) {
        if (album == null) {
            return null;
        }
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call getTargetAudio");
        }
        if (album.audios.isEmpty()) {
            return null;
        }

        Media targetAudio = null;
        String mediaId = album.mTargetAudioId;
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = MediaDataHelper.getAlbumLastPlayItem(album.id);
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "read last item : " + mediaId);
            }
        }
        if (!TextUtils.isEmpty(mediaId)) {
            int index = album.audios.indexOf(new Media(mediaId));
            if (index >= 0) {
                targetAudio = album.audios.get(index);
            }
        }
        return targetAudio;
    }

    /**
     * Plays a media without checking album membership, unlike playAudio. A repeat of the current
     * media after an earlier single play resumes when paused, restarts when idle, and does nothing
     * while playing or preparing; any other request replaces the current media and plays it.
     */
    public final synchronized void playSingleAudio(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call playSingleAudio");
        }

        if (mPendingMedia != null && mCurrentMedia != null
                && mCurrentMedia.equals(audio)) {
            if (!isPreparing() && !isPlaying()) {
                if (isServicePlaying()) {
                    doStart(mPendingMedia);
                } else {
                    mPendingMedia = audio;
                    mCurrentMedia = copyMedia(mPendingMedia);
                    doPlay();
                }
            }
        } else {
            mPendingMedia = audio;
            mCurrentMedia = copyMedia(mPendingMedia);
            doPlay();
        }
    }

    /**
     * Plays an entry of the current album; a media not in the list is ignored.
     */
    public final synchronized void playAudio(Media audio) {
        if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "call playAudio");
        }

        if (audio == null) {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "[playAudio] audio is null, return");
            }
            return;
        }

        if (mAlbum == null || !mAlbum.audios.contains(audio)) {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "[playAudio] audio is not in list, return");
            }
            return;
        }

        // Same media with the service bound: paused resumes, playing or preparing is left alone,
        // anything else is replayed. When unbound, control falls through to copy and doPlay, which
        // binds.
        if (mCurrentMedia != null && mCurrentMedia.equals(audio) && mService != null) {
            mCurrentMedia = audio;
            if (isServicePlaying()) {

                doStart(mCurrentMedia);
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info(TAG, "same audio, start");
                }
                return;
            }
            if (isPlaying() || isPreparing()) {
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info(TAG, "same audio, return");
                }
                return;
            }
            doPlay();
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "same audio, play");
            }
            return;
        }

        mCurrentMedia = copyMedia(audio);
        doPlay();
    }

    /**
     * Resolves a source for mCurrentMedia and starts it, binding the service or fetching a URL
     * first when needed; both of those finish by calling doPlay again.
     */
    private void doPlay() {
        synchronized (AudioPlayerManager.this) {
            String trackType = "online";

            // Stops a running track first so the service never plays two sources.
            if (mService != null && mService.isPlaying()) {
                mService.stop();
            }

            final Media audio = mCurrentMedia;

            // Observers learn the new media before its source is resolved, so they can update
            // while a bind or URL request is pending.
            if (mAlbum != null) {
                // tell observers which audio is about to play
                for (WeakReference<AudioPlayObserver> ref : mObservers) {
                    if (ref != null && ref.get() != null) {
                        ref.get().onAudioChanged(audio);
                    }
                }
            }

            if (!TextUtils.isEmpty(mCurrentMedia.localUrl)) {
                if (new File(mCurrentMedia.localUrl).exists()) {
                    trackType = "download";
                } else {
                    // A recorded download whose file has vanished is dropped, letting the cache
                    // and stream checks below take over.
                    mCurrentMedia.localUrl = null;
                }
            }

            // Falls back to the cache file; trackType ends as download, cache or online according
            // to the source used.
            if (TextUtils.isEmpty(mCurrentMedia.localUrl) && isCached(mCurrentMedia)) {
                mCurrentMedia.localUrl = getCacheFile(mCurrentMedia).getAbsolutePath();
                trackType = "cache";
            }

            if (!TextUtils.isEmpty(mCurrentMedia.localUrl) || !TextUtils.isEmpty(mCurrentMedia.mediaUrl)) {
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info(TAG, "call doPlay : " + mCurrentMedia.id);
                }

                if (mService != null) {
                    // The stored resume position is in seconds and the service takes milliseconds:
                    // a saved 90 becomes play(media, 90000); 0 or less starts at the beginning.
                    int time = mAlbum != null ? MediaDataHelper.getAlbumLastPlayItemPosition(mAlbum.id,
                            mCurrentMedia.id) : 0;
                    if (!TextUtils.isEmpty(mCurrentMedia.localUrl)) {
                        mCurrentMedia.playingLocalUrl = true;
                    } else {
                        mCurrentMedia.playingLocalUrl = false;
                    }

                    if (mAlbum != null) {
                        AudioPlayerService service = mService;
                        service.coverUrl = mAlbum.coverUrl;
                        // Loads the album cover at 90 dp square into the service's target.
                        ImageLoaderManager.load(service.coverUrl)
                                .resize(UIUtils.dip2px(service, 90.0F), UIUtils.dip2px(service, 90.0F))
                                .into(service.coverTarget);
                    }
                    mService.play(mCurrentMedia, time > 0 ? time * 1000 : 0);
                    // Starts the save chain with arg1 = the stored resume second, so the first
                    // save keeps that value instead of whatever position the player reports while
                    // still starting.
                    Message message = mProgressHandler.obtainMessage();
                    message.obj = mCurrentMedia.id;
                    message.arg1 = time;
                    mProgressHandler.sendMessage(message);

                    if (mAlbum != null) {
                        MediaDataHelper.saveAlbumLastPlayItem(mAlbum.id, mCurrentMedia.id);
                        MediaDataHelper.saveAlbumLastPlayItemObject(mAlbum.id, mCurrentMedia);
                    }

                    // Streams on a connected non-Wi-Fi network are paused right after starting and
                    // a warning is shown; local sources are exempt.
                    if (!mCurrentMedia.playingLocalUrl && !sSkipWifiWarning) {
                        if (NetworkUtils.isConnected(AppContext.getApplication())
                                && !NetworkUtils.isWifiConnected(AppContext.getApplication())) {
                            doPause(mCurrentMedia);
                            Toaster.showAltTextRes(AppContext.getApplication(), R.string.wifi_is_unconnected,
                                    AppContext.getApplication());
                        }
                    }
                } else {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.info(TAG, "call doBindService");
                    }
                    Intent intent = new Intent(AppContext.getApplication(), AudioPlayerService.class);
                    // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then
                    // calls doPlay again.
                    AppContext.getApplication().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }

                try {
                    JSONObject json = new JSONObject();
                    if (mAlbum != null) {
                        json.put(Constants.KEY_ALBUM_ID, mAlbum.id);
                    }
                    if (mCurrentMedia != null) {
                        json.put(Constants.KEY_AUDIO_ID, mCurrentMedia.id);
                    }
                    if (!TextUtils.isEmpty(trackType)) {
                        json.put(Constants.KEY_TRACK_TYPE, trackType);
                    }
                    Tracker.trackEvent(AppContext.getApplication(), "play_audio", json.toString());
                    Tracker.trackEventUmeng(AppContext.getApplication(), "play_audio", trackType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            }

            // Neither a local path nor a stream URL exists, so the URL is requested from
            // sourceUrl.
            HttpRequest.Builder<MediaSource> builder = AudioApi.buildMediaSourceRequest(mCurrentMedia.sourceUrl);
            builder.listener = new Listener<MediaSource>() {
                @Override
                public void onSuccess(MediaSource mediaSource) {
                    if (mediaSource == null || TextUtils.isEmpty(mediaSource.url)) {
                        onPlayError(mCurrentMedia, "media url is empty");
                        return;
                    }

                    // Once mediaUrl is filled, the repeated doPlay takes the play branch;
                    // requestTime is what doStart later checks for age.
                    mCurrentMedia.mediaUrl = mediaSource.url;
                    mCurrentMedia.requestTime = System.currentTimeMillis();

                    doPlay();
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Failures report through onPlayError with a readable message; returning true
                    // marks the error as handled.
                    getInstance().onPlayError(mCurrentMedia, ErrorMessageHelper.getErrorMessage(error));
                    return true;
                }
            };
            HttpRequest<MediaSource> request = builder.build();
            FrodoApi.getInstance().submit(request);
        }
    }

    /**
     * Resume entry point; it falls back to a full doPlay when the service is unbound, holds
     * another media, or the stream URL is stale. A media other than the current one goes through
     * playAudio.
     */
    public final synchronized void doStart(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call doStart");
        }

        if (audio == null) {
            return;
        }

        if (mService == null) {
            mCurrentMedia = copyMedia(audio);
            doPlay();
            return;
        }

        if (mCurrentMedia == null || !mCurrentMedia.equals(audio)) {
            playAudio(audio);
            return;
        }

        // 服务中的音频与当前不一致时走 doPlay() 流程, 必要时请求 url
        if (mService.media == null || !mService.media.equals(audio)) {
            doPlay();
            return;
        }

        // 当前播放非离线音频的网络请求时间大于半小时, 重新请求
        if (TextUtils.isEmpty(mCurrentMedia.localUrl) && mCurrentMedia.requestTime > 0
                && (System.currentTimeMillis() - mCurrentMedia.requestTime) > 1800000L) {
            doPlay();
            return;
        }

        // Resuming restarts the save chain without arg1, so saves read the live position.
        mService.start();
        Message message = mProgressHandler.obtainMessage();
        message.obj = mCurrentMedia.id;
        mProgressHandler.sendMessage(message);
    }

    /**
     * Paused playback resumes through playAudio, which reaches doStart for the same media; playing
     * pauses; idle or preparing does nothing.
     */
    public final synchronized void togglePlayPause() {
        Media audio = AudioPlayerManager.getInstance().getCurrentAudio();
        if (isServicePlaying()) {
            playAudio(audio);
            return;
        }

        if (isPlaying()) {
            doPause(audio);
        }
    }

    /**
     * Acts only on the current media; removing pending messages ends the save chain, while the
     * PAUSED state callback stores the final position.
     */
    public final synchronized void doPause(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call doPause");
        }

        if (audio == null) {
            return;
        }

        if (mService == null) {
            return;
        }

        if (mCurrentMedia != null && mCurrentMedia.equals(audio)) {
            mService.pause(true);
            mProgressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Like doPause, this ignores any media other than the current one and ends the save chain.
     */
    public final synchronized void doStop(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call doStop");
        }

        if (audio == null) {
            return;
        }

        if (mService == null) {
            return;
        }

        if (mCurrentMedia != null && mCurrentMedia.equals(audio)) {
            mService.stop();
            mProgressHandler.removeCallbacksAndMessages(null);
        }
    }

    public final synchronized Media getCurrentAudio() {
        return mCurrentMedia;
    }

    public final synchronized Album getCurrentAlbum() {
        return mAlbum;
    }

    /**
     * Converts the service's milliseconds to whole seconds by truncation: 125900 ms gives 125; 0
     * when unbound.
     */
    public final int getCurrentPosition() {
        if (mService != null) {
            return mService.getCurrentPosition() / 1000;
        }

        return 0;
    }

    public final int getDuration() {
        if (mService != null) {
            return mService.getDuration() / 1000;
        }

        return 0;
    }

    /**
     * If the current media is not in the list, indexOf gives -1, so any non-empty album reports a
     * next entry and doPlayNext then plays index 0.
     */
    public final synchronized boolean hasNext() {
        if (mAlbum == null || mCurrentMedia == null) {
            return false;
        }
        int index = mAlbum.audios.indexOf(mCurrentMedia);
        return index < mAlbum.audios.size() - 1;
    }

    /**
     * A current media missing from the list gives -1 and so no previous entry.
     */
    public final synchronized boolean hasPrevious() {
        if (mAlbum == null || mCurrentMedia == null) {
            return false;
        }
        int index = mAlbum.audios.indexOf(mCurrentMedia);
        return index > 0;
    }

    public final synchronized void doPlayNext() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call doPlayNext");
        }

        // While the service has an auto-close pending, advancing is suppressed, including the
        // automatic advance after a track completes.
        final boolean pendingAutoClose = mService != null && mService.pendingAutoClose;
        if (pendingAutoClose) {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "pending auto close");
            }
            return;
        }

        if (hasNext()) {
            int index = mAlbum.audios.indexOf(mCurrentMedia);
            mCurrentMedia = copyMedia(mAlbum.audios.get(index + 1));
            doPlay();
        } else {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "has no Next");
            }
        }
    }

    /**
     * Returns a copy of the next entry without changing the current media.
     */
    public final synchronized Media getNextAudio() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call getNextAudio");
        }

        if (hasNext()) {
            int index = mAlbum.audios.indexOf(mCurrentMedia);
            return copyMedia(mAlbum.audios.get(index + 1));
        }

        return null;
    }

    public final synchronized void doPlayPrevious() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call doPlayPrevious");
        }

        if (hasPrevious()) {
            int index = mAlbum.audios.indexOf(mCurrentMedia);
            mCurrentMedia = copyMedia(mAlbum.audios.get(index - 1));
            doPlay();
        } else {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "has no Previous");
            }
        }
    }

    public final synchronized Media getPreviousAudio() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "call getPreviousAudio");
        }

        if (hasPrevious()) {
            int index = mAlbum.audios.indexOf(mCurrentMedia);
            return copyMedia(mAlbum.audios.get(index - 1));
        }

        return null;
    }

    /**
     * Takes seconds and passes milliseconds to the service.
     */
    public final synchronized void seekTo(int second) {
        if (mService != null) {
            mService.seekTo(second * 1000);

            // record progress immediately
            mProgressHandler.removeCallbacksAndMessages(null);
            Message message = mProgressHandler.obtainMessage();
            message.obj = mCurrentMedia.id;
            message.arg1 = second;
            mProgressHandler.sendMessage(message);
        }
    }

    public final synchronized void seekBy(int second) {
        if (mService != null) {
            AudioPlayerService service = mService;
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "[AudioPlayerService] call seekBy : " + second + "state: " + service.playState);
            }
            // The target is clamped at 0, so a backward seek past the start lands at the
            // beginning.
            service.seekTo(Math.max(service.getCurrentPosition() + second, 0));
        }
    }

    public final synchronized void setSpeed2(int index) {
        if (mService != null) {
            AudioPlayerService service = mService;
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "[AudioPlayerService] call setSpeed : " + index + " state: " + service.playState);
            }
            // Indexes outside speeds are ignored, and an unchanged index does nothing.
            if (index < 0 || index > AudioPlayerService.speeds.length - 1) {
                return;
            }
            if (service.speedIndex != index) {
                service.speedIndex = index;
                // Replays the service's media from its current millisecond position so the new
                // speed takes effect; this is the same unit doPlay passes to play.
                service.play(service.media, service.getCurrentPosition());
            }
        }
    }

    /**
     * Returns 1 when unbound.
     */
    public final synchronized int getSpeed() {
        if (mService != null) {
            return mService.speedIndex;
        }

        return 1;
    }

    /**
     * Forwards a minute count to the service's auto-stop; getTimer reads back autoStopType, 0 when
     * unbound.
     */
    public final synchronized void setTimer(int minute) {
        if (mService != null) {
            mService.setAutoStop(minute);
        }
    }

    public final synchronized int getTimer() {
        if (mService != null) {
            return mService.autoStopType;
        }

        return 0;
    }

    public final synchronized boolean isPlaying() {
        if (mService != null) {
            return mService.isPlaying();
        }

        return false;
    }

    /**
     * Preparing means a player exists and the state is PREPARING or BUFFER_PREPARING.
     */
    public final synchronized boolean isPreparing() {
        if (mService != null) {
            AudioPlayerService service = mService;
            return service.mediaPlayer != null && (service.playState == AudioPlayerService.PLAY_STATE.PREPARING
                    || service.playState == AudioPlayerService.PLAY_STATE.BUFFER_PREPARING);
        }

        return false;
    }

    /**
     * True only when bound and the service reports paused; callers use it to choose a resume over
     * a full replay.
     */
    private synchronized boolean isServicePlaying() {
        if (mService != null) {
            return (mService.isPaused());
        }

        return false;
    }

    /**
     * The argument must be non-null. Fields not listed, such as requestTime, are not carried over
     * to the copy.
     */
    private static Media copyMedia(Media audio) {
        Media media = new Media();
        media.id = audio.id;
        media.mediaUrl = audio.mediaUrl;
        media.duration = audio.duration;
        media.source = audio.source;
        media.title = audio.title;
        media.sourceUrl = audio.sourceUrl;
        media.localUrl = audio.localUrl;
        media.episode = audio.episode;
        media.source = audio.source;

        media.playingLocalUrl = audio.playingLocalUrl;
        media.looping = audio.looping;

        return  media;
    }

    @Override
    public final void onPlayStateChanged(AudioPlayerService.PLAY_STATE state, Media media) {
        if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "onStateChanged:" + state );
        }

        notifyPlayState(state, media);

        if (mAlbum != null) {
            // record progress
            if (state == AudioPlayerService.PLAY_STATE.PAUSED) {
                MediaDataHelper.saveAlbumLastPlayItemPosition(mAlbum.id, media.id, getCurrentPosition());
            }

            // 播放专栏时更新 actionTime
            if (state == AudioPlayerService.PLAY_STATE.PLAYING && !TextUtils.isEmpty(mAlbum.id)
                    && mAlbum.id.startsWith("douban://talderex.com/niffler/column")) {
                mAlbum.actionTime = System.currentTimeMillis();
                MediaDataHelper.updateListeningAlbum(mAlbum);
            }
        }
    }

    @Override
    public final void onBufferingUpdate2(Media audio, float pos) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, (new StringBuilder()).append("onBufferUpdate, audio = ").append(audio == null ? "null" : audio.id + "; percent:" + pos).toString());
        }

        if (mAlbum != null) {
            for (WeakReference<AudioPlayObserver> ref : mObservers) {
                if (ref != null && ref.get() != null) {
                    ref.get().onBufferUpdate(audio, pos);
                }
            }
        }
    }

    @Override
    public final void onTrackCompleted(Media audio) {
        // 统计音频播放完成
        try {
            JSONObject json = new JSONObject();
            if (mAlbum != null) {
                json.put(Constants.KEY_ALBUM_ID, mAlbum.id);
            }
            if (mCurrentMedia != null) {
                json.put(Constants.KEY_AUDIO_ID, mCurrentMedia.id);
            }

            Tracker.trackEvent(AppContext.getApplication(), "finish_audio", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, (new StringBuilder()).append("onPlayComplete, audio = ").append(audio == null ? "null" : audio.id).toString());
        }

        if (mAlbum != null) {
            for (WeakReference<AudioPlayObserver> ref : mObservers) {
                if (ref != null && ref.get() != null) {
                    ref.get().onComplete(audio);
                }
            }

            if (audio != null) {
                MediaDataHelper.removeAlbumLastPlayItemPosition(mAlbum.id, audio.id);
            }
        }

        // doPlayNext still returns without advancing if an auto-close is pending.
        if (mAlbum != null && hasNext()) {
            if (AudioModuleApplication.isDebug) {
                LogUtils.info(TAG, "auto play next");
            }

            doPlayNext();
        }

        AudioPlayUtils.reportArticleAudioFinish(audio);
    }

    @Override
    public final void onPlayError(Media audio, String error) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "onError:" + error);
        }

        Tracker.trackEvent(AppContext.getApplication(), "audio_error", error);
        Tracker.trackEventUmeng(AppContext.getApplication(), "audio_error", error);

        if (mAlbum != null) {
            for (WeakReference<AudioPlayObserver> ref : mObservers) {
                if (ref != null  && ref.get() != null) {
                    ref.get().onError2(audio);
                }
            }

            if (audio != null) {
                MediaDataHelper.removeAlbumLastPlayItemPosition(mAlbum.id, audio.id);
            }
        }

        if ((audio != null) && audio.equals(mCurrentMedia)) {
            // An empty message shows the generic text; otherwise the message is appended after a
            // colon.
            if (TextUtils.isEmpty(error)) {
                Toaster.showAltTextRes(AppContext.getApplication(), R.string.error_audio_player,
                        AppContext.getApplication());
                return;
            }

            Toaster.showAltText(AppContext.getApplication(), AppContext.getApplication().getString(R.string.error_audio_player)
                            + ":" + error,
                    AppContext.getApplication());
        }
    }

    @Override
    public final void onTrackReset(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "onInterrupt:" + audio );
        }

        if (mAlbum != null) {
            for (WeakReference<AudioPlayObserver> ref : mObservers) {
                if (ref != null && ref.get() != null) {
                    ref.get().onStopped(audio);
                }
            }

            if (audio != null && mAlbum.audios.contains(audio)) {
                MediaDataHelper.removeAlbumLastPlayItemPosition(mAlbum.id, audio.id);
            }
        }
    }

    @Override
    public final void onAutoClose(Media media) {
        for (WeakReference<AudioPlayObserver> ref : mObservers) {
            if (ref != null && ref.get() != null) {
                ref.get().onPlaylistChanged();
            }
        }
    }

    /**
     * Maps service states onto observer callbacks; states without a case, such as IDLE, notify
     * nobody.
     */
    private void notifyPlayState(AudioPlayerService.PLAY_STATE state, Media media) {
        if (mAlbum == null) {
            return;
        }

        if (AudioModuleApplication.isDebug) {
            LogUtils.info(TAG, "notifyPlayState:" + state );
        }

        for (WeakReference<AudioPlayObserver> ref : mObservers) {

            if (ref != null && ref.get() != null) {
                switch (state) {
                    case PREPARING:
                    case BUFFER_PREPARING:
                        ref.get().onPreparing(media);
                        break;
                    case PLAYING:
                        ref.get().onPlaying(media);
                        break;
                    case PAUSED:
                    case BUFFER_PAUSED:
                    case BUFFER_COMPLETE:
                    case PREPARING_PAUSED:
                        ref.get().onPaused(media);
                        break;
                    case STOP:
                        ref.get().onStopped(media);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * The cache name is an MD5-derived name of sourceUrl concatenated with duration, so a change
     * to either misses the file. Returns null unless the file exists and is readable.
     */
    public static File getCacheFile(Media audio) {
        if (audio == null) {
            return null;
        }
        File directory = AudioPlayUtils.getVideoCacheDir();
        String cacheFile = new Md5FileNameGenerator().generate(audio.sourceUrl + audio.duration);
        File file = new File(directory, cacheFile);
        if (file.exists() && file.canRead()) {
            return file;
        }
        return null;
    }

    public final boolean isCached(Media audio) {
        File file = getCacheFile(audio);
        return file != null && file.exists();
    }

    @Override
    public void onMediaAdded(boolean useless, int downloading, OfflineMedia media) {

        if (!useless || media == null || mAlbum == null) {
            return;
        }

        if (TextUtils.equals(media.albumId, mAlbum.id)) {
            insertMediaSorted(media);
            MediaDataHelper.saveLastAlbum(mAlbum);
        }
    }

    @Override
    public void onMediasAdded(List<OfflineMedia> medias) {
        boolean hasAlbumDownload = false;
        for (OfflineMedia media : medias) {
            if (media == null || mAlbum == null) {
                continue;
            }
            if (TextUtils.equals(media.albumId, mAlbum.id)) {
                hasAlbumDownload = true;
                insertMediaSorted(media);
            }
        }

        if (hasAlbumDownload) {
            MediaDataHelper.saveLastAlbum(mAlbum);
        }
    }

    /**
     * Inserts into a list kept in ascending episode order, replacing an entry with an equal
     * episode. With episodes [1,3,5], adding 4 ends at index 2 giving [1,3,4,5]; adding 3 replaces
     * index 1; adding 7 leaves index 3 and appends. An empty list leaves index at -1, so nothing
     * is added.
     */
    private void insertMediaSorted(Media data) {
        boolean contains = false;
        int index = -1;
        int size = mAlbum.audios.size();
        for (int i = 0; i < size; i++) {
            if (data.episode < mAlbum.audios.get(i).episode) {
                index = i;
                break;
            } else if (data.episode == mAlbum.audios.get(i).episode) {
                index = i;
                contains = true;
                break;
            } else {
                index = i + 1;
            }
        }

        if (contains) {
            if (index >= 0) {
                mAlbum.audios.remove(index);
                mAlbum.audios.add(index, data);
            }
        } else if (index >= 0) {
            mAlbum.audios.add(index, data);
        }
    }

    @Override
    public void onMediaRemove(boolean useless, String msg, OfflineMedia media) {
    }

    @Override
    public void onMediasRemoved(List<OfflineMedia> medias) {
    }

    @Override
    public void onAllDownloadComplete() {
    }
}
