/*
 * Plays one audio Media item at a time through a MediaPlayer held by a bound Android service,
 * keeping its own PLAY_STATE machine on top of the player's callbacks. play() resets everything,
 * feeds the player a local file descriptor or a network URL (routed through a caching HTTP proxy
 * when one was built), and prepares asynchronously. The prepared, info, buffering, completion and
 * error callbacks then move the state and report to a single AudioPlayStateChangeListener. start,
 * pause and seekTo act only in certain states, and seeks made while preparing, after an error or
 * during early completion are held in pendingSeekPosition for the next prepare. A Handler created
 * with the service serializes audio focus changes and a two-second sleep-timer poll, while
 * lock-screen controls and a notification mirror the state.
 */
package com.talderex.frodo.fangorns.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.LogUtils;
import com.squareup.picasso.Target;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Clients reach the instance through LocalBinder from onBind; notification actions also arrive
 * through onStartCommand, which forwards most of them to AudioPlayerManager.
 */
public class AudioPlayerService extends Service {

    /**
     * Playback rates indexed by speedIndex, where index 1 is normal speed; applySetSpeed reads
     * speeds[speedIndex] without a range check, so speedIndex must stay within 0..4.
     */
    static final float[] speeds = new float[]{0.75f, 1, 1.25f, 1.5f, 2};

    private static final int MESSAGE_AUDIO_FOCUS_CHANGE = 0;
    private static final int MSG_CHECK_AUTO_STOP = 8001;
    /**
     * STOP_NONE and STOP_AFTER_CURRENT are indices into autoStopMinutes: index 0 holds 0 (no
     * timer), and index 5 holds -1, which applySetStop handles as stop-after-current rather than
     * as a timer.
     */
    private static final int STOP_NONE = 0;
    private static final int STOP_AFTER_CURRENT = 5;

    /**
     * Whole seconds of slack that onCompletion allows before it treats a network track's
     * completion as premature.
     */
    private static final int BUFFER_COMPLETE_THRESHOLD = 3;

    /**
     * 播放暂停定时关闭的时间设置
     */
    private static final int[] autoStopMinutes = new int[]{0, 15, 30, 60, 90, -1};

    /**
     * Handed out by onBind so that in-process clients call the service's public methods directly.
     */
    private final IBinder binder = new LocalBinder();
    MediaPlayer mediaPlayer;
    Media media;
    String playingUrl;
    /**
     * 播放状态，在不同回调中变化，通过回调通知调用方
     */
    PLAY_STATE playState = PLAY_STATE.IDLE;
    /**
     * Set in initMusicPlayer and nulled in onDestroy; start and pause check it for null before
     * making focus calls.
     */
    AudioManager audioManager;
    /**
     * Sole receiver of state, error, buffering, completion and auto-close events. When it is null,
     * setPlayState still changes the state but also skips the notification and lock-screen
     * refresh.
     */
    AudioPlayStateChangeListener stateListener;

    /**
     * 播放速度档位 0，...，4 对应 speeds 数组
     * 仅保存在内存中，每次初始化时恢复为默认值
     */
    int speedIndex = 1;

    /**
     * 播放停止类型。
     *
     * @see #autoStopMinutes 中的指定时间停止，或者播放完毕后停止。
     */
    int autoStopType = STOP_NONE;

    /**
     * 自动机停倒计时开始时间
     */
    private long autoStopStartTime = -1;

    /**
     * 当前音频的缓冲进度百分比
     */
    private float bufferPercent = 0;

    /**
     * 上一次向调用方回报的缓冲百分比
     */
    private float lastReportedPercent = 0;

    /**
     * 上次缓冲百分比回调的时间
     */
    private long lastReportTime = 0;

    private final int initialPosition = 0;
    /**
     * Null when the builder in onCreate threw, in which case play hands the network URL to the
     * player directly.
     */
    private HttpProxyCacheServer proxyCacheServer;

    private AudioNotification audioNotification;

    /**
     * Set by coverTarget when a bitmap arrives; it goes to the notification as is and to the lock
     * screen as a copy.
     */
    private Bitmap coverBitmap;
    String coverUrl;
    // 记录 ready 中 seek 的位置，应用于下一次播放
    private int pendingSeekPosition;

    /**
     * Registered for hardware media buttons in onCreate, then unregistered and nulled in
     * onDestroy.
     */
    private ComponentName mediaButtonReceiver;
    // 播放完毕后触发自动机停
    boolean pendingAutoClose;

    /**
     * Posts each focus change to handler as MESSAGE_AUDIO_FOCUS_CHANGE with the change code in
     * arg1, so the reaction runs in handleMessage rather than inside the system callback.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            handler.obtainMessage(MESSAGE_AUDIO_FOCUS_CHANGE, focusChange, 0).sendToTarget();
        }
    };

    private RemoteControlClient remoteControlClient;

    /**
     * Posted 10 seconds after a buffering-start event and removed on buffering end. If the state
     * is still BUFFER_PREPARING when it runs, a full pause moves it to BUFFER_PAUSED and drops
     * focus, so a later start reloads the item through play.
     */
    private Runnable bufferTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (playState == PLAY_STATE.BUFFER_PREPARING) {
                // 10 秒内缓冲未结束，视为缓冲失败，修正播放状态
                pause(true);
            }
        }
    };

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target while loading. A
     * null or failed load leaves the previous cover in place.
     */
    Target coverTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if (bitmap == null) {
                return;
            }
            coverBitmap = bitmap;
            updateNotification();
            // A cover change rewrites only the metadata; updateMediaSession pushes the playback
            // state just for the state_change tag.
            updateMediaSession("com.talderex.frodo.media.cover_change");
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable drawable) {

        }

        @Override
        public final void onPrepareLoad(Drawable drawable) {

        }
    };


    /**
     * setPlayState reports every transition, and most commands branch on the current value.
     * getDuration and getCurrentPosition return 0 outside PLAYING, PAUSED and the three buffer
     * states.
     */
    public enum PLAY_STATE {
        // 空闲状态
        IDLE,
        // 准备中，正在装载媒体文件
        PREPARING,
        // 准备状态中点了暂停
        PREPARING_PAUSED,
        // 可以开始播放
        PREPARED,
        // 播放中
        PLAYING,
        // 暂停中（只接受 seek、释放、开始等命令）
        PAUSED,
        // 停止状态，只有重置和释放可用
        STOP,
        // 错误状态，只有重置和释放可用
        ERROR,
        // 缓冲状态，播放中遇到缓冲开始或 seek 到未缓冲的位置时进入
        BUFFER_PREPARING,
        // 缓冲状态中点了暂停
        BUFFER_PAUSED,
        // 缓冲状态中播放完毕
        BUFFER_COMPLETE
    }

    /**
     * 处理音频焦点变化和定时停止检查
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Two message kinds: the sleep-timer poll that checkAutoStop re-posts, and focus
            // changes from audioFocusListener.
            switch (message.what) {
                case MSG_CHECK_AUTO_STOP:
                    checkAutoStop();
                    break;
                case MESSAGE_AUDIO_FOCUS_CHANGE:
                    switch (message.arg1) {
                        // On regaining focus it creates a player if none exists, or calls start,
                        // which plays from PAUSED or PREPARED and reloads from the buffer or error
                        // states. Full volume is then restored.
                        case AudioManager.AUDIOFOCUS_GAIN: {
                            if (AudioModuleApplication.isDebug) {
                                LogUtils.debug("AudioPlayerManager", "AudioFocus:AUDIOFOCUS_GAIN");
                            }
                            if (mediaPlayer == null) {
                                initMusicPlayer();
                            } else if (!mediaPlayer.isPlaying()) {
                                start();
                                if (AudioModuleApplication.isDebug) {
                                    LogUtils.info("AudioPlayerManager", "AUDIOFOCUS_GAIN pause audio");
                                }
                            }
                            mediaPlayer.setVolume(1.0f, 1.0f);
                            break;
                        }
                        // Permanent loss: a full pause that also abandons focus, so no later
                        // AUDIOFOCUS_GAIN message arrives to resume playback on its own.
                        case AudioManager.AUDIOFOCUS_LOSS: {
                            if (AudioModuleApplication.isDebug) {
                                LogUtils.debug("AudioPlayerManager", "AudioFocus:AUDIOFOCUS_LOSS");
                            }
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                pause(true);
                                if (AudioModuleApplication.isDebug) {
                                    LogUtils.info("AudioPlayerManager", "AUDIOFOCUS_GAIN pause audio");
                                }
                            }
                            break;
                        }
                        // pause(false) keeps the focus request registered, so a later
                        // AUDIOFOCUS_GAIN message restarts playback through start.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                            if (AudioModuleApplication.isDebug) {
                                LogUtils.debug("AudioPlayerManager", "AudioFocus:AUDIOFOCUS_LOSS_TRANSIENT");
                            }
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                pause(false);
                                if (AudioModuleApplication.isDebug) {
                                    LogUtils.info("AudioPlayerManager", "AUDIOFOCUS_LOSS_TRANSIENT pause audio");
                                }
                            }
                            break;
                        }
                        // Handled like a transient loss: playback pauses instead of lowering the
                        // volume, and resumes on gain.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                pause(false);
                                if (AudioModuleApplication.isDebug) {
                                    LogUtils.info("AudioPlayerManager", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK pause");
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the media-button registration below, because audioManager is assigned
        // inside initMusicPlayer.
        initMusicPlayer();
        // 代理服务器仅用来缓存歌曲，异常后缓存功能不可用，但播放功能正常
        try {
            // The cache is capped at 1024*1024*1024 bytes (1 GiB); FileNameGenerator decides which
            // cache file a URL maps to.
            proxyCacheServer = new HttpProxyCacheServer.Builder(this)
                    .cacheDirectory(AudioPlayUtils.getVideoCacheDir())
                    .maxCacheSize(1024 * 1024 * 1024)
                    .fileNameGenerator(new FileNameGenerator())
                    .build();
        } catch (Exception ignored) {
            proxyCacheServer = null;
        }
        // 初始化通知栏
        audioNotification = new AudioNotification(this);

        // The same receiver component gets both the hardware button events and the PendingIntent
        // behind the lock-screen RemoteControlClient.
        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        // 监听锁屏和车机按钮
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        audioManager.registerRemoteControlClient(remoteControlClient);
        // Lock-screen buttons offered are play, play/pause, pause, stop and next; no previous
        // button is advertised.
        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Drops pending focus messages, the sleep-timer poll and the buffer timeout so that none
        // of them runs against the released player.
        handler.removeCallbacksAndMessages(null);
        // 先关闭本地代理服务器
        if (proxyCacheServer != null) {
            proxyCacheServer.shutdown();
        }
        // 移除媒体栏监听
        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            remoteControlClient = null;
        }
        // 释放播放器资源
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call release");
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        // Focus is abandoned before the reference is cleared; after this, start and pause skip
        // their focus calls.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "AudioPlayerService onDestroy");
        }

        super.onDestroy();
    }

    /**
     * Creates a player only when none exists, so repeated calls keep the current one; the
     * AudioManager is looked up on every call.
     */
    private void initMusicPlayer() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call initMusicPlayer");
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // 设置流媒体
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Holds a partial wake lock while playing, so decoding continues with the screen off.
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        }
        audioManager = (AudioManager) getBaseContext().getSystemService(AUDIO_SERVICE);
    }

    /**
     * A repeated state is dropped, so listeners see a transition once. The notification and lock
     * screen are refreshed before the listener hears of the change, and only while a listener is
     * attached.
     */
    private void setPlayState(PLAY_STATE state) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call setPlayState : " + state);
        }
        if (playState == state) {
            return;
        }
        playState = state;
        if (stateListener == null) {
            return;
        }
        updateNotification();
        updateMediaSession("com.talderex.frodo.media.state_change");
        stateListener.onPlayStateChanged(playState, media);
    }

    /**
     * Rewrites the lock-screen title, plus the artwork once a cover has loaded, on every call.
     * Playing or paused is pushed only for the state_change tag, and any state other than PLAYING
     * shows as paused.
     */
    private void updateMediaSession(String state) {
        if (media == null) {
            return;
        }
        int playbackState = isPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED;
        // copyCoverBitmap returns a new bitmap on each call, so the RemoteControlClient gets its
        // own artwork object instead of the one the notification uses.
        if (this.copyCoverBitmap() == null) {
            RemoteControlClient.MetadataEditor metaDataEditor = remoteControlClient.editMetadata(true);
            metaDataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, media.title).apply();
        } else {
            RemoteControlClient.MetadataEditor metaDataEditor = remoteControlClient.editMetadata(true);
            metaDataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, media.title)
                    .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, this.copyCoverBitmap())
                    .apply();
        }
        if (TextUtils.equals(state, "com.talderex.frodo.media.state_change")) {
            remoteControlClient.setPlaybackState(playbackState);
        }
    }

    /**
     * Copies the cover as an immutable bitmap in its own config, falling back to ARGB_8888 when
     * getConfig returns null; a null or zero-sized cover is returned unchanged.
     */
    private Bitmap copyCoverBitmap() {
        Bitmap originalBitmap = coverBitmap;
        if (originalBitmap != null && originalBitmap.getWidth() > 0 && originalBitmap.getHeight() > 0) {
            Bitmap.Config config = originalBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : originalBitmap.getConfig();
            return originalBitmap.copy(config, false);
        }
        return originalBitmap;
    }

    private void notifyMediaEvent(Media media, String message) {
        if (stateListener == null) {
            return;
        }
        stateListener.onPlayError(media, message);
    }

    private void notifyMediaSwitched(Media media) {
        if (stateListener == null) {
            return;
        }
        stateListener.onTrackReset(media);
    }

    /**
     * Fires at most once per arming. It clears pendingAutoClose first, reports the current media,
     * then sets the type back to STOP_NONE so that neither a timed stop nor a stop-after-current
     * repeats.
     */
    private void notifyAutoClose() {
        if (pendingAutoClose) {
            pendingAutoClose = false;
            Media openGroup = media;
            if (AudioModuleApplication.isDebug) {
                LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] call notifyPlayAutoClose type=" + autoStopType);
            }
            if (stateListener != null) {
                stateListener.onAutoClose(openGroup);
            }
            setAutoStop(STOP_NONE);
        }
    }

    /**
     * Every call reloads from scratch: reset clears the state, media and pendingSeekPosition, then
     * the item is prepared asynchronously and position is applied in onPrepared. Callers that
     * resume therefore pass the saved position as the argument, evaluated before reset runs. A
     * null item only stops and clears.
     */
    public final void play(final Media currentMedia, final int position) {
        // Switching to a different item tells the listener the old one was reset before its state
        // is wiped; replaying an equal item sends no such event.
        if (media != null) {
            if (!media.equals(currentMedia)) {
                // 切换媒体时，通知上一首停止，比如视频上一首要暂停播放
                notifyMediaSwitched(media);
            }
        }
        reset();
        if (currentMedia == null) {
            return;
        }
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call play");
            if (!TextUtils.isEmpty(currentMedia.localUrl)) {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerService] use local url " + currentMedia.localUrl);
            } else if (!TextUtils.isEmpty(currentMedia.sourceUrl)) {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerService] use source url " + currentMedia.sourceUrl);
            } else {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerService] use media url " + currentMedia.mediaUrl);
            }
        }
        // Neither mediaUrl nor localUrl means immediate failure, since sourceUrl alone does not
        // count. handlePlayError reports only when this.media is set, and reset just cleared it,
        // so the error is sent here with currentMedia.
        if (TextUtils.isEmpty(currentMedia.mediaUrl) && TextUtils.isEmpty(currentMedia.localUrl)) {
            handlePlayError("media url is empty");
            notifyMediaEvent(currentMedia, "media url is empty");
            return;
        }
        try {
            if (mediaPlayer == null) {
                initMusicPlayer();
            }
            this.media = new Media(currentMedia);
            // localUrl takes priority over mediaUrl. The file goes in as a descriptor, and the
            // stream is closed once setDataSource returns, which MediaPlayer permits.
            if (!TextUtils.isEmpty(this.media.localUrl)) {
                //本地url
                FileInputStream fis = new FileInputStream(this.media.localUrl);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } else {
                if (proxyCacheServer != null) {
                    //音频缓存
                    mediaPlayer.setDataSource(this, Uri.parse(proxyCacheServer.getProxyUrl(this.media.mediaUrl)));
                    //网络url
                } else {
                    mediaPlayer.setDataSource(this, Uri.parse(this.media.mediaUrl));
                }
            }

            mediaPlayer.setLooping(this.media.looping);
            // Preparation finishes asynchronously, and the flow continues in onPrepared below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.info("AudioPlayerManager", "onBufferingUpdate  " + percent + " state: " + playState);
                    }
                    updateBufferPercent(percent);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.info("AudioPlayerManager", "onInfo: what :" + what + " , extra:" + extra + " " + playState);
                    }

                    // Buffering start arms the 10-second bufferTimeoutTask, and buffering end
                    // cancels it and returns to PLAYING.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setPlayState(PLAY_STATE.BUFFER_PREPARING);
                        handler.postDelayed(bufferTimeoutTask, 10000);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // If the user paused while waiting, the state stays BUFFER_PAUSED; the
                        // timeout task left scheduled has no effect, because it acts only in
                        // BUFFER_PREPARING.
                        if (playState == PLAY_STATE.BUFFER_PAUSED) {
                            // 用户在等待期间暂停了，忽略
                            return true;
                        }
                        handler.removeCallbacks(bufferTimeoutTask);
                        setPlayState(PLAY_STATE.PLAYING);
                    }
                    return true;
                }
            });
            // 设置完成后，更新状态
            setPlayState(PLAY_STATE.PREPARING);
            // 设置播放准备完成监听，准备完成后自动开始
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.info("AudioPlayerManager", "[AudioPlayerService] onPrepared " + playState);
                    }
                    // A local file is fully available, so buffering is reported as 100% at once.
                    if (media.playingLocalUrl) {
                        updateBufferPercent(100);
                    }
                    // A pause made during PREPARING holds: the item ends up PAUSED and is not
                    // started.
                    if (playState == PLAY_STATE.PREPARING_PAUSED) {
                        setPlayState(PLAY_STATE.PAUSED);
                    } else {
                        setPlayState(PLAY_STATE.PREPARED);
                        AudioPlayerService.this.start();
                    }
                    // 检测是否有暂存的 seek 位置，比如因网络错误中断了，恢复后应该应用保存的进度
                    if (pendingSeekPosition > 0) {
                        if (AudioModuleApplication.isDebug) {
                            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] prepared, seek position used");
                        }
                        seekTo(pendingSeekPosition);
                        pendingSeekPosition = 0;
                    } else {
                        // seekTo runs after start, so it sees PLAYING, or PAUSED after a pause
                        // during preparation. For a network track still at 0% buffered, the
                        // buffered edge is 0, so a seek to 30000 ms in a 200000 ms track first
                        // switches to BUFFER_PREPARING.
                        seekTo(position);
                    }
                }
            });
            // 设置播放结束监听，播放结束后，修改状态
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] onCompletion, mPendingAutoClose=" + pendingAutoClose + " stopType=" + autoStopType + " " + playState);
                    }
                    if (!media.playingLocalUrl) {
                        final int duration = getDuration();
                        final int position = getCurrentPosition();
                        // Whole seconds are compared. With duration 200500 ms and position 196000
                        // ms, 196 < 200 - 3 = 197, so the end counts as premature: the state
                        // becomes BUFFER_COMPLETE and start later reloads the item at 196000.
                        if (duration > 0 && position > 0 && (position / 1000) < (duration / 1000 - BUFFER_COMPLETE_THRESHOLD)) {
                            // 被 Seek 过的部分尚未装载，中断等待装载完毕
                            setPlayState(PLAY_STATE.BUFFER_COMPLETE);
                            // 更新等待进度
                            pendingSeekPosition = position;
                            return;
                        }
                    }
                    // 播完后再改状态，另外 reset 后 media 为空，需要保留 media 的引用
                    Media _media = media;
                    // notifyAutoClose runs before reset so its callback still sees the finished
                    // media; reset then returns to IDLE, and the completion callback gets the
                    // saved reference.
                    notifyAutoClose();
                    reset();
                    notifyTrackCompleted(_media);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // 由其他异常导致的播放出错，补偿 seek 位置
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.error("AudioPlayerManager", "[AudioPlayerService] onError, what=" + what + ", extra=" + extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    handlePlayError("what:" + what + ", extra:" + extra);
                    return true;
                }
            });
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // Synchronous failures from opening the file, setDataSource or prepareAsync land here,
            // and the exception message, possibly null, is passed on as the details.
            if (AudioModuleApplication.isDebug) {
                LogUtils.error("AudioPlayerManager", "[AudioPlayerService] onError, e=" + e + ", state=" + playState);
            }
            handlePlayError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saves the position for recovery only when none is pending, and reads it before the state
     * becomes ERROR, since getCurrentPosition returns 0 in ERROR. An error at 50000 ms of 180000
     * ms stores 50000, which start then passes to play.
     */
    private void handlePlayError(String details) {
        if (pendingSeekPosition == 0) {
            final int duration = getDuration();
            final int position = getCurrentPosition();
            if (duration > 0 && position > 0 && position < duration) {
                pendingSeekPosition = getCurrentPosition();
            }
        }
        setPlayState(PLAY_STATE.ERROR);
        // Resetting returns the player to its idle state so that play can give it a new data
        // source.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (media != null) {
            notifyMediaEvent(media, details);
        }
    }

    /**
     * Only PAUSED and PREPARED start the player directly. BUFFER_PAUSED, BUFFER_COMPLETE and ERROR
     * reload the same media through play at the saved or current position, and other states, such
     * as PREPARING_PAUSED or STOP, do nothing.
     */
    public final void start() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call start");
        }
        if (mediaPlayer != null && (playState == PLAY_STATE.PAUSED
                || playState == PLAY_STATE.PREPARED)) {
            // 正常播放状态，或者准备完毕，直接播放
            mediaPlayer.setVolume(1.0f, 1.0f);
            // 开始播放前，应用倍数设置
            applySetSpeed();
            // Speed is applied just before starting, because speedIndex lives only in memory and
            // the player does not keep it across reset.
            mediaPlayer.start();
            setPlayState(PLAY_STATE.PLAYING);
            if (audioManager != null) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // Listens for output becoming noisy, for example headphones being unplugged, so
            // playback pauses instead of switching to the speaker.
            if (noisyReceiver == null) {
                noisyReceiver = new NoisyAudioStreamReceiver();
            }
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } else if (media != null && (playState == PLAY_STATE.BUFFER_PAUSED
                || playState == PLAY_STATE.BUFFER_COMPLETE
                || playState == PLAY_STATE.ERROR)) {
            // 其他情况，尝试重新加载，但要处理好要播放的条目，有些可能释放了
            play(media, pendingSeekPosition > 0 ? pendingSeekPosition : getCurrentPosition());
        }
    }

    /**
     * isFullPause decides whether focus is given up. The service's own callers pass true for
     * permanent focus loss, noisy output, cancel and the buffer timeout, and false for transient
     * focus loss, so that a focus gain can resume.
     */
    public final void pause(boolean isFullPause) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call pause");
        }
        // State mapping: PREPARING becomes PREPARING_PAUSED, PREPARED or PLAYING becomes PAUSED,
        // and BUFFER_PREPARING becomes BUFFER_PAUSED; any other state is ignored.
        if (mediaPlayer != null && (playState == PLAY_STATE.PREPARING
                || playState == PLAY_STATE.PREPARED
                || playState == PLAY_STATE.PLAYING
                || playState == PLAY_STATE.BUFFER_PREPARING)) {
            mediaPlayer.pause();
            if (isFullPause) {
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
            }
            if (playState == PLAY_STATE.PREPARING) {
                setPlayState(PLAY_STATE.PREPARING_PAUSED);
            } else if (playState == PLAY_STATE.PLAYING
                    || playState == PLAY_STATE.PREPARED) {
                setPlayState(PLAY_STATE.PAUSED);
            } else if (playState == PLAY_STATE.BUFFER_PREPARING) {
                setPlayState(PLAY_STATE.BUFFER_PAUSED);
            }
        }
    }

    /**
     * STOP is reported even without a player. From STOP, start does nothing, so only a new play
     * resumes.
     */
    public final void stop() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call stop");
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        setPlayState(PLAY_STATE.STOP);
    }

    /**
     * Branches on the state. PREPARING_PAUSED and STOP fall through every branch, and the seek is
     * dropped.
     */
    public final void seekTo(int position) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call seekTo : " + position + "state: " + playState);
        }
        if (media == null || playState == PLAY_STATE.IDLE) {
            // 当前没有可以播放的，seek 操作无意义
            return;
        }
        // These saved positions are applied later, by onPrepared after preparation or by the
        // reload that start triggers.
        if (playState == PLAY_STATE.PREPARING
                || playState == PLAY_STATE.BUFFER_COMPLETE
                || playState == PLAY_STATE.ERROR) {
            // 准备阶段、播放完毕态或错误态，暂存 seek 位置
            if (AudioModuleApplication.isDebug) {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerService] preparing, seek position saved");
            }
            pendingSeekPosition = position;
            return;
        }
        // In PLAYING with bufferPercent 40 and duration 200000 ms, the buffered edge is 80000 ms.
        // A seek to 60000 goes straight through, a seek to 120000 enters BUFFER_PREPARING first,
        // and one past 200000 is ignored.
        if (playState == PLAY_STATE.PREPARED
                || playState == PLAY_STATE.PLAYING) {
            // 正常播放态
            if (position <= getBufferedPosition()) {
                // 已缓冲部分，使用当前装载进行播放
                mediaPlayer.seekTo(position);
            } else if (position <= getDuration()) {
                // 点击进度超过已缓冲部分，进入缓冲状态
                setPlayState(PLAY_STATE.BUFFER_PREPARING);
                mediaPlayer.seekTo(position);
            }
            return;
        }
        if (playState == PLAY_STATE.PAUSED) {
            // 已暂停状态，在时长范围内直接 seek
            if (position <= getDuration()) {
                mediaPlayer.seekTo(position);
            }
            return;
        }
        // Past the buffered edge, the whole item is reloaded through play; the position survives
        // as play's argument, and onPrepared applies it.
        if (playState == PLAY_STATE.BUFFER_PREPARING) {
            // 缓冲状态下进行 Seek 操作
            if (position < getBufferedPosition()) {
                // 已经缓冲的范围内直接 seek
                mediaPlayer.seekTo(position);
            } else {
                // 超出已缓冲范围，需要重新加载
                play(media, position);
            }
            return;
        }
        if (playState == PLAY_STATE.BUFFER_PAUSED) {
            // 缓冲暂停状态，在时长范围内直接 seek
            if (position <= getDuration()) {
                mediaPlayer.seekTo(position);
            }
            return;
        }
    }

    /**
     * Speed changes only on API 23 and later, and only while the player is running or the state is
     * PAUSED, PREPARED or PLAYING; for example, index 3 gives 1.5x.
     */
    private void applySetSpeed() {
        if (mediaPlayer == null) {
            return;
        }
        // 正在播放中，或者是暂停状态，播放速度修改后，应该应用设定值
        boolean isPlaying = mediaPlayer.isPlaying() ||
                playState == PLAY_STATE.PAUSED ||
                playState == PLAY_STATE.PREPARED ||
                playState == PLAY_STATE.PLAYING;
        if (isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float speed = speeds[speedIndex];
            if (AudioModuleApplication.isDebug) {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call applySetSpeed : " + speed + " state: " + playState);
            }
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * Cancels any running countdown first, then arms by type: 0 disarms, 5 sets pendingAutoClose
     * for onCompletion, and 1 to 4 record the start time and post an immediate checkAutoStop poll.
     */
    private void applySetStop() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] call applySetStop : type=" + autoStopType);
        }
        // 重置计时开始时间
        autoStopStartTime = -1;
        handler.removeMessages(MSG_CHECK_AUTO_STOP);
        switch (autoStopType) {
            case STOP_NONE:
                pendingAutoClose = false;
                return;
            case STOP_AFTER_CURRENT:
                pendingAutoClose = true;
                return;
            default:
                // 定时停止，清除播放完毕后停止的标记
                pendingAutoClose = false;
                if (autoStopMinutes[autoStopType] > 0) {
                    // 设置了定时时间，开始计时
                    autoStopStartTime = SystemClock.elapsedRealtime();
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] call applySetStop start time: " + autoStopStartTime);
                    }
                    handler.sendEmptyMessage(MSG_CHECK_AUTO_STOP);
                }
                break;
        }
    }

    /**
     * Accepts 0 to autoStopMinutes.length - 1, that is 0 to 5. Out-of-range types are ignored, and
     * re-selecting the current type neither restarts its countdown nor cancels it.
     */
    public final void setAutoStop(int type) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] call setAutoStop : " + type + " state: " + playState);
        }
        // 检测设置是否合法
        if (type < 0 || type > autoStopMinutes.length - 1) {
            return;
        }
        // 重复设置，直接返回
        if (autoStopType == type) {
            return;
        }
        // 设置新的停止类型
        autoStopType = type;
        applySetStop();
    }

    /**
     * 获取当前已缓冲的位置
     *
     * @return 缓冲位置的毫秒数
     */
    private int getBufferedPosition() {
        // Truncates to whole milliseconds and yields 0 whenever getDuration returns 0, which
        // includes PREPARED.
        return (int) (this.bufferPercent * getDuration() / 100f);
    }

    /**
     * Returns to IDLE with no media and clears the saved seek and buffer progress. lastReportTime
     * is kept, so the 500 ms report throttle spans tracks.
     */
    private void reset() {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager", "[AudioPlayerService] call reset");
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalArgumentException ignored) {
                // 释放掉了，重新创建就行了
                initMusicPlayer();
            }
        }
        // The state changes while media is still set, so the IDLE callback carries the old item;
        // media is cleared only afterwards.
        setPlayState(PLAY_STATE.IDLE);
        media = null;
        pendingSeekPosition = 0;
        lastReportedPercent = 0;
        bufferPercent = 0;
    }

    /**
     * Reflects the service state rather than MediaPlayer.isPlaying, so BUFFER_PREPARING counts as
     * not playing.
     */
    public final boolean isPlaying() {
        return mediaPlayer != null && playState == PLAY_STATE.PLAYING;
    }

    /**
     * BUFFER_COMPLETE counts as paused, so the notification offers play, which reloads the item
     * through start.
     */
    public final boolean isPaused() {
        return mediaPlayer != null && (playState == PLAY_STATE.PREPARING_PAUSED
                || playState == PLAY_STATE.PAUSED
                || playState == PLAY_STATE.BUFFER_PAUSED
                || playState == PLAY_STATE.BUFFER_COMPLETE);
    }

    /**
     * Returns 0 without querying the player in the preparing, prepared, idle, stopped and error
     * states; handlePlayError and onCompletion treat 0 as unknown.
     */
    public final int getDuration() {
        if (mediaPlayer != null && (playState == PLAY_STATE.PLAYING
                || playState == PLAY_STATE.PAUSED
                || playState == PLAY_STATE.BUFFER_PREPARING
                || playState == PLAY_STATE.BUFFER_PAUSED
                || playState == PLAY_STATE.BUFFER_COMPLETE)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 仅在播放、暂停及缓冲相关状态下返回播放器的当前位置，其他状态返回 0
     */
    public final int getCurrentPosition() {
        // PREPARED is excluded, so right after preparation the position reads 0 until start moves
        // the state to PLAYING.
        if (mediaPlayer != null && (playState == PLAY_STATE.PLAYING
                || playState == PLAY_STATE.PAUSED
                || playState == PLAY_STATE.BUFFER_PREPARING
                || playState == PLAY_STATE.BUFFER_PAUSED
                || playState == PLAY_STATE.BUFFER_COMPLETE)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Builds the notification from the media, pause flag and cover. On Android O and later it
     * returns before startForeground, so the service enters the foreground with notification id 1
     * only below O.
     */
    public final void updateNotification() {
        final Notification notification = audioNotification.buildNotification(this, media, isPaused(), coverBitmap);
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return;
            }
            startForeground(1, notification);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.talderex.frodo.media.pause".equals(action) || "com.talderex.frodo.media.pause.small".equals(action)) {
                AudioPlayerManager.getInstance().doPause(media);
            } else if ("com.talderex.frodo.media.play".equals(action) || "com.talderex.frodo.media.play.small".equals(action)) {
                AudioPlayerManager.getInstance().doStart(media);
            } else if ("com.talderex.frodo.media.next".equals(action) || "com.talderex.frodo.media.next.small".equals(action)) {
                AudioPlayerManager.getInstance().doPlayNext();
            } else if ("com.talderex.frodo.media.prev".equals(action) || "com.talderex.frodo.media.prev.small".equals(action)) {
                AudioPlayerManager.getInstance().doPlayPrevious();
            } else if ("com.talderex.frodo.media.cancel".equals(action) || "com.talderex.frodo.media.cancel.small".equals(action)) {
                pause(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    stopForeground(true);
                } else {
                    if (audioNotification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioNotification.notificationManager != null) {
                        audioNotification.notificationManager.deleteNotificationChannel("10001");
                    }
                }
            }

        }

        return START_NOT_STICKY;
    }

    /**
     * Local playback is pinned to 100%. A real change while in BUFFER_PREPARING ends the wait
     * early if the player is already running again.
     */
    private void updateBufferPercent(float percent) {
        if (media.playingLocalUrl) {
            percent = 100;
        }
        if (percent != bufferPercent) {
            bufferPercent = percent;
            if (AudioModuleApplication.isDebug) {

                LogUtils.info("AudioPlayerManager",
                        "[AudioPlayerServie] current buffer update to percent: " + bufferPercent + "%, time is : " +
                                (int) (bufferPercent / 100f * getDuration() / 1000f) + ", duration:" + getDuration());
            }
            if (playState == PLAY_STATE.BUFFER_PREPARING) {
                // 判断是否应该恢复上次的状态，当前进度是否在等待缓冲的位置前
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // 提前结束等待状态，继续播放
                    setPlayState(PLAY_STATE.PLAYING);
                }
            }
        }
        // Reports are throttled: a value goes out only when it differs from the last report and at
        // least 500 ms have passed. Updates 200 ms and 600 ms after a report send only the second.
        if (percent != lastReportedPercent) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime >= 500) {
                // 间隔超过 500ms，并进度有变化时，更新装载百分比
                lastReportedPercent = percent;
                lastReportTime = currentTime;
                // 通知调用方缓冲进度
                if (stateListener == null) {
                    return;
                }
                stateListener.onBufferingUpdate2(media, percent);
            }
        }
    }

    /**
     * Created on the first direct start and unregistered in onDestroy.
     */
    private NoisyAudioStreamReceiver noisyReceiver;

    /**
     * Handles AUDIO_BECOMING_NOISY with a full pause, which also abandons focus.
     */
    class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 音响和耳机 切换
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info("AudioPlayerManager", "ACTION_AUDIO_BECOMING_NOISY pause auido");
                }
                AudioPlayerService.this.pause(true);
            }
        }
    }

    private void notifyTrackCompleted(Media media) {
        if (stateListener == null) {
            return;
        }
        stateListener.onTrackCompleted(media);
    }

    /**
     * onTrackReset receives the item being replaced, onBufferingUpdate2 gets throttled
     * percentages, and onAutoClose fires when the sleep timer expires or a stop-after-current
     * track finishes.
     */
    public interface AudioPlayStateChangeListener {

        void onTrackCompleted(Media media);

        void onTrackReset(Media old);

        void onPlayStateChanged(PLAY_STATE state, Media media);

        void onPlayError(Media media, String errorMsg);

        void onBufferingUpdate2(Media media, float percent);

        void onAutoClose(Media openGroup);
    }

    /**
     * Gives clients bound in the same process direct access to the service object.
     */
    public class LocalBinder extends Binder {

        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * For the URL of the current item, the cache key is the MD5 of sourceUrl concatenated with
     * duration, so one source and duration map to one cache file even when mediaUrl differs; any
     * other URL is hashed as is.
     */
    public class FileNameGenerator extends Md5FileNameGenerator {

        @Override
        public final String generate(String url) {
            if (TextUtils.equals(url, media.mediaUrl)) {
                return super.generate(media.sourceUrl + media.duration);
            }
            return super.generate(url);
        }
    }

    /**
     * Polls every 2 seconds on the handler, using elapsedRealtime, which keeps counting through
     * deep sleep. A type without positive minutes, or with no start time, falls back to STOP_NONE.
     */
    private void checkAutoStop() {
        int max = autoStopMinutes[autoStopType];
        if (max > 0 && autoStopStartTime >= 0) {
            long maxDuration = max * 60 * 1000L;
            if (AudioModuleApplication.isDebug) {
                LogUtils.verbose("AudioPlayerManager", "[AudioPlayerService] call checkAutoStop : remaining  " +
                        ((maxDuration - (SystemClock.elapsedRealtime() - autoStopStartTime)) / 1000) + "s  type=" + autoStopType);
            }
            // For 15 minutes, maxDuration is 900000 ms. Once that has elapsed, notifyAutoClose
            // reports and resets the type to STOP_NONE, which cancels further polling.
            if ((SystemClock.elapsedRealtime() - autoStopStartTime) >= maxDuration) {
                // 定时时间到
                pendingAutoClose = true;
                notifyAutoClose();
            } else {
                // 每 2 秒检查一次
                pendingAutoClose = false;
                handler.sendEmptyMessageDelayed(MSG_CHECK_AUTO_STOP, 2000);
            }
        } else {
            // 无停时
            setAutoStop(STOP_NONE);
        }
    }

}
