/*
 * Drives a FrodoVideoView through loading, playing, pausing, seeking, replay, error display and
 * release, tracking progress in an integer playState that most public methods read and change.
 * setDataSource picks a direct or proxy-cached URL, then either plays or pauses. play chooses
 * between resuming, starting a fresh load, showing a mobile-data warning or showing a no-network
 * toast. A main-thread Handler runs a 500 ms progress loop (message 0) and a delayed controls
 * callback (message 1), and the shared seek-bar listener sends drags back through seekTo.
 * Subclasses supply the two abstract UI hooks and may fill in the empty onReplay, onRelease and
 * onStopped callbacks.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackPostActivity;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public abstract class AbstractVideoController {
    protected boolean autoStart;
    protected boolean cacheEnabled;
    protected boolean seekPending;
    public Activity activity;
    public FrodoVideoView videoView;
    protected String videoUrl;
    protected String originalUrl;
    protected int fileSize;
    protected int duration;
    protected int playState;
    protected boolean started;
    protected boolean replayRequested;
    protected int seekPosition;
    protected int savedWidth = 0;
    protected int savedHeight = 0;
    protected boolean videoPrepared = true;
    protected boolean resumeOnFocus;
    protected boolean seeking;
    protected boolean seekSmooth;

    /**
     * Turns off audio-focus handling inside the inner video view; focus is taken and dropped
     * through requestAudioFocus and abandonAudioFocus here instead.
     */
    public AbstractVideoController(Activity activity, FrodoVideoView videoView) {
        this.autoStart = true;
        this.cacheEnabled = false;
        this.seekSmooth = true;
        this.playState = 0;
        this.started = false;
        this.replayRequested = false;
        this.resumeOnFocus = false;
        this.activity = activity;
        this.videoView = videoView;
        videoView.mVideoView.setHandleAudioFocus(false);

        // The proxy server lives in the shared cache manager, so only the first controller to get
        // here builds it and later ones return early.
        VideoPlayerCacheManager manager = VideoPlayerCacheManager.getInstance();
        if (manager.proxyServer != null) {
            return;
        }

        try {
            // The cache is capped at 1073741824 bytes, which is 1 GiB. If building throws,
            // proxyServer is left null, so the next controller constructed tries again.
            manager.proxyServer = new HttpProxyCacheServer.Builder(activity.getApplicationContext())
                    .cacheDirectory(VideoPlayerUtils.getVideoCacheDir())
                    .maxCacheSize(1073741824L)
                    .fileNameGenerator(new VideoPlayerCacheManager.VideoFileNameGenerator())
                    .build();
        } catch (Exception e) {
            manager.proxyServer = null;

        }
    }

    /**
     * Proxy rewriting happens only when cacheEnabled is set (false by default) and the URL is
     * remote. playState is reset to 0 first, so play() takes a fresh-load branch instead of the
     * resume branch, which needs state 2 or 4.
     */
    public final void setDataSource(String url, int duration, int fileSize) {
        this.originalUrl = url;
        if (this.cacheEnabled && isRemoteUrl(originalUrl)) {
            videoUrl = getProxyUrl(originalUrl);
        } else {
            videoUrl = originalUrl;
        }
        LogUtils.debug("VideoController", "video original url=" + originalUrl + ", cache=" + videoUrl);
        playState = 0;
        this.duration = duration;
        this.fileSize = fileSize;
        // Passing false restores the saved non-fullscreen size, but only if enterFullScreen has
        // saved one.
        applyVideoSize(false);
        if (autoStart) {
            onStopped(true);
            play();
        } else {
            pause(true, false);
        }
    }

    protected String getProxyUrl(String url) {
        return VideoPlayerCacheManager.getInstance().getProxyUrl(url, false);
    }

    public abstract void updateControlsVisibility(boolean visible);

    public abstract void setPlaybackState(boolean playing, boolean userTriggered);

    public void setupControls() {
        // Hides the full-screen button when isLongVideo holds.
        if (isLongVideo()) {
            videoView.mBottomControl.mFullScreen.setVisibility(View.GONE);
        }
        // The rotation button toggles according to the requested orientation, not the device's
        // actual one.
        videoView.mBottomControl.setRoationClickListener(v -> {
            if (isLandscape()) {
                exitFullScreen(false);
            } else {
                enterFullScreen(false);
            }
        });
        videoView.mPlayPause.setOnClickListener(v -> {
            // Pausing here keeps resumeOnFocus true and gives up audio focus; otherwise
            // onStopped(false) runs before play().
            if (videoView.mVideoView.isPlaying()) {
                pause(true, true);
            } else {
                onStopped(false);
                play();
            }
        });
        videoView.addSeekBar(videoView.mBottomControl.mSeekBar);
    }

    public final void resetView() {
        videoView.reset();
    }

    public final boolean isLongVideo() {
        // Uses integer division, so the ratio must be at least 2. Example: fileSize 300 and
        // duration 100 give 3, which returns true; 150 and 100 give 1, which returns false. A zero
        // or negative value in either field returns false before the division.
        return duration > 0 && fileSize > 0 && fileSize / duration > 1;
    }

    protected void applyVideoSize(boolean isFullscreen) {
        if (isFullscreen) {
            Point point = Utils.getRealScreenSize(activity);
            videoView.setSize(point.x, point.y);
            return;
        }
        if (savedWidth > 0 && savedHeight > 0) {
            videoView.setSize(savedWidth, savedHeight);
        }
    }

    /**
     * Returns false when nothing starts because the URL is empty, the mobile-data warning is shown
     * or there is no network. Returns true when playback was resumed or a load was started.
     */
    public boolean play() {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        } else if (seekPending) {
            return true;
        } else {
            // States 2 and 4 with a load already begun only need resuming, not a reload.
            if ((playState == 2 || playState == 4) && started) {
                resumePlayback();
                return true;
            } else if (isPlayableUrl(originalUrl)) {
                startPlaying();
                return true;
            } else if (NetworkUtils.isConnected(activity)) {
                // mobileWarningDismissed is static, so once the warning is accepted on any
                // controller, later controllers start directly even on mobile data.
                boolean showWarning = !mobileWarningDismissed && !NetworkUtils.isWifi(activity);
                if (showWarning) {
                    videoView.showControlLayout();
                    videoView.mWaringLayout.setVisibility(View.VISIBLE);
                    // The warning text includes the file size only when the view knows a positive
                    // size.
                    if (videoView.fileSize > 0) {
                        videoView.mWarningInfo.setText(videoView.getContext().getString(R.string.net_warning_size, IOUtils.formatFileSize(videoView.fileSize, true)));
                    } else {
                        videoView.mWarningInfo.setText(R.string.net_warning);
                    }
                    videoView.mWaringText.setText(R.string.video_play_continue);
                    videoView.mLoadingView.setVisibility(View.GONE);
                    videoView.mChangeLayout.setVisibility(View.GONE);
                    videoView.mGuide.setVisibility(View.GONE);
                    videoView.mWaringBtn.setOnClickListener(this::onRetryClick);
                    return false;
                } else {
                    startPlaying();
                    return true;
                }
            } else {
                Toaster.showAltTextRes(activity, R.string.net_is_disnected, this);
                return false;
            }
        }
    }

    /**
     * After showErrorState (state 6) the button rebuilds the whole video from the view's own
     * fields. Otherwise it is the mobile-data warning's continue button, so the warning is
     * dismissed and loading starts.
     */
    private void onRetryClick(View v) {
        if (playState == 6) {
            videoView.setVideo(videoView.title, videoView.coverUrl, videoView.videoUrl, videoView.videoHeight, videoView.videoWidth, videoView.fileSize);
        } else {
            mobileWarningDismissed = true;
            startPlaying();
        }
    }

    protected boolean isPlayableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !isRemoteUrl(url) || VideoPlayerCacheManager.getInstance().isCached(url, false);
    }

    protected static boolean isRemoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any URL starting with http, including https, counts as remote unless it contains
        // 127.0.0.1. A URL that already points at the local host is therefore never passed through
        // the proxy again.
        return url.startsWith("http") && !url.contains("127.0.0.1");
    }

    private static boolean mobileWarningDismissed = false;

    /**
     * started stays true until release, which lets play() resume in states 2 and 4 instead of
     * reloading.
     */
    private void startPlaying() {
        showLoading();
        videoView.setVideoPath(videoUrl);
        playState = 1;
        started = true;
    }

    /**
     * Unless the URL is empty, pause always moves to state 4, stops the progress loop and sends
     * one last progress update, even when nothing was playing.
     */
    public void pause(boolean resumePlay, boolean abandonFocus) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (videoView.mVideoView.isPlaying()) {
            videoView.mVideoView.pause();
            // resumeOnFocus is only updated when mVideoView.isPlaying() holds. Otherwise the earlier value
            // is kept.
            resumeOnFocus = resumePlay;
        }
        if (abandonFocus) {
            abandonAudioFocus();
        }
        progressHandler.removeMessages(0);
        playState = 4;
        // Dividing by 1000 turns the millisecond position into whole seconds, matching the seconds
        // that seekTo multiplies back by 1000.
        onProgressUpdate((int) (videoView.getCurrentPosition() / 1000), videoView.getDuration());
        setPlaybackState(false, false);
    }

    public final boolean shouldResume() {
        return resumeOnFocus;
    }

    public final void abandonAudioFocus() {
        if (videoView.getAudioFocusHelper() != null) {
            videoView.getAudioFocusHelper().abandonFocus();
        }
    }

    /**
     * With no helper, focus counts as granted, so playback is not blocked.
     */
    public final boolean requestAudioFocus() {
        if (videoView.getAudioFocusHelper() != null) {
            return videoView.getAudioFocusHelper().requestFocus();
        }
        return true;
    }

    /**
     * State 4 is left alone so a pause made during loading stays paused, and state 5 is left alone
     * so a pending replay load is not resumed here.
     */
    public final void prepareAndPlay() {
        if (playState != 5 && playState != 4) {
            playState = 2;
            bindSeekBars();
            resumePlayback();
        }
    }

    /**
     * One listener is shared by every seek bar the view holds, and seek-bar progress is in
     * seconds. A progress of -1 means no drag value has arrived yet. Example: dragging to 42 and
     * releasing calls seekTo(42), which seeks the inner view to 42000.
     */
    protected final void bindSeekBars() {
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            int progress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                if (progress >= 0 && seeking) {
                    onProgressUpdate(progress, videoView.getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                progress = -1;
                videoView.mPlayPause.setVisibility(View.GONE);
                // Removes both message 0 and message 1, so neither the progress loop nor the
                // delayed controls callback fights the drag.
                progressHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                if (progress != -1) {
                    seekTo(progress);
                    progress = -1;
                }
                // Restarts the progress loop and re-arms the delayed controls callback after the
                // drag ends.
                progressHandler.sendEmptyMessage(0);
                scheduleProgressUpdate();
            }
        };
        if (videoView.seekBars != null) {
            for (SeekBar seekBar : videoView.seekBars) {
                seekBar.setOnSeekBarChangeListener(listener);
            }
        }
    }

    protected void resumePlayback() {
        // A stored seek position takes priority over starting playback. Otherwise playback starts
        // only if the view is muted or focus is granted; if focus is denied, nothing changes,
        // including playState.
        if (seekPosition > 0) {
            seekTo(seekPosition, seekSmooth);
        } else if (videoView.isMuted() || requestAudioFocus()) {
            progressHandler.sendEmptyMessage(0);
            videoView.onPlayStart();
            updateControlsVisibility(true);
            playState = 3;
            seekPending = false;
        }
    }

    protected final void scheduleProgressUpdate() {
        // Removing message 1 first means repeated calls push the callback back instead of
        // stacking. It calls updateControlsVisibility(true) 3000 ms after the last call.
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    protected final void cancelHideControls() {
        progressHandler.removeMessages(1);
    }

    protected void onReplay() {
    }

    /**
     * If videoPrepared holds, the inner view restarts in place at state 3. Otherwise the state
     * becomes 5, full screen is left and the path is loaded again.
     */
    public void replay() {
        replayRequested = true;
        if (videoPrepared) {
            playState = 3;
            videoView.mVideoView.restart();
            onReplay();
        } else {
            playState = 5;
            if (isLandscape()) {
                exitFullScreen(false);
            }
            videoView.mVideoView.setVideoPath(videoUrl);
            setPlaybackState(false, false);
        }
    }

    /** Rotating the phone does not switch to full screen while this holds. */
    public boolean isOrientationLocked() {
        return isFullScreenDisabled();
    }

    public boolean isFullScreenDisabled() {
        return false;
    }

    /**
     * Puts the view into state 6 with a retry button. The feedback link appears only when the
     * network is up and the view's controller disables full screen.
     */
    public final void showErrorState() {
        playState = 6;
        if (isLandscape()) {
            exitFullScreen(false);
        }
        videoView.showControlLayout();
        videoView.mWaringLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isConnected(AppContext.getApplication())) {
            videoView.mWarningInfo.setText(R.string.video_error_info);
            if (videoView.controller != null && videoView.controller.isFullScreenDisabled()) {
                videoView.mWarningInfoFeedback.setVisibility(View.VISIBLE);
                // underline the feedback link
                videoView.mWarningInfoFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                videoView.mWarningInfoFeedback.setOnClickListener(v -> videoView.controller.openFeedback(videoView.getContext()));
            }
        } else {
            videoView.mWarningInfo.setText(R.string.video_error_no_network);
            videoView.mWarningInfoFeedback.setVisibility(View.GONE);
            videoView.mWarningInfoFeedback.setOnClickListener(null);
        }
        videoView.mWaringText.setText(R.string.video_play_retry);
        videoView.mWaringBtn.setOnClickListener(this::onRetryClick);
        videoView.mLoadingView.setVisibility(View.GONE);
        videoView.mChangeLayout.setVisibility(View.GONE);
        videoView.mGuide.setVisibility(View.GONE);
        // Tracks the URL and network flag as event data. If building the JSON fails, it falls back
        // to a plain page view with the same name.
        try {
            JSONObject obj = new JSONObject();
            obj.put("url", videoUrl);
            obj.put("has_network", NetworkUtils.isConnected(AppContext.getApplication()));
            Tracker.trackEvent(AppContext.getApplication(), "video_play_error", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Tracker.trackPageView(AppContext.getApplication(), "video_play_error");
        }
    }

    /**
     * context is cast to Activity, so passing any other Context throws ClassCastException. The
     * fixed_content parameter carries the current videoUrl.
     */
    public final void openFeedback(Context context) {
        Uri uri = Uri.parse("douban://talderex.com/feedback/post");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("method", "2");
        builder.appendQueryParameter("qtype_id", "126");
        builder.appendQueryParameter("qtype_title", "其它");
        builder.appendQueryParameter("fixed_content", "视频链接：" + videoUrl);
        FeedbackPostActivity.startFromUri((Activity) context, builder.build().toString());
    }

    public void toggleControls() {
        // States 0 and 5 start playback instead of toggling. Otherwise the loading view is shown
        // first while a seek is in flight, a drag is active or the video is still loading (state
        // 1).
        if (playState != 0 && playState != 5) {
            boolean isVisible = videoView.mControlLayout.getVisibility() == View.VISIBLE;
            if (isVisible) {
                updateControlsVisibility(true);
            } else {
                if (seeking || playState == 1 || seekPending) {
                    showLoading();
                }
                setPlaybackState(true, false);
            }
        } else {
            play();
        }
    }

    /**
     * The current size is saved before the orientation changes, so exitFullScreen can restore it
     * through applyVideoSize(false). Passing true requests reverse landscape instead of landscape.
     */
    public void enterFullScreen(boolean initialMuted) {
        Tracker.trackPageView(activity, "fullscreen_short_video");
        savedWidth = videoView.getWidth();
        savedHeight = videoView.getHeight();
        if (initialMuted) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (canRotate()) {
            Utils.exitImmersiveMode(activity);
        }
        if (videoView.toggleFullScreenListener != null && videoView.toggleFullScreenListener.get() != null) {
            videoView.toggleFullScreenListener.get().onEnterFullScreen();
        }
        videoView.mBottomControl.setFullScreenIcon(true);
        videoView.setTouchEnabled(videoView.enableGesture);
        // The gesture guide is shown only while its preference is unset. Playback pauses, and the
        // guide hides on a tap or after 10000 ms.
        if (videoView.enableGesture && !PrefUtils.isVideoPlayerGuideShown(videoView.getContext())) {
            videoView.mGuide.setVisibility(View.VISIBLE);
            videoView.pause(false, true);
            videoView.mGuide.setOnClickListener(v -> videoView.mGuide.setVisibility(View.GONE));
            videoView.mGuide.postDelayed(() -> videoView.mGuide.setVisibility(View.GONE), 10000L);
        }
        applyVideoSize(true);
    }

    protected boolean canRotate() {
        return true;
    }

    /**
     * Passing true requests sensor portrait instead of portrait. This also clears the inner view's
     * click handling, turns touch off and hides the toolbar and guide.
     */
    public void exitFullScreen(boolean initialMuted) {
        if (initialMuted) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (canRotate()) {
            Utils.enterImmersiveMode(activity);
        }
        if (videoView.toggleFullScreenListener != null && videoView.toggleFullScreenListener.get() != null) {
            videoView.toggleFullScreenListener.get().onExitFullScreen();
        }
        videoView.mBottomControl.setFullScreenIcon(false);
        videoView.mToolBar.setVisibility(View.GONE);
        videoView.mVideoView.setOnClickListener(null);
        videoView.mVideoView.setClickable(false);
        videoView.mGuide.setVisibility(View.GONE);
        videoView.setTouchEnabled(false);
        applyVideoSize(false);
    }

    public final void seekTo(int second) {
        seekTo(second, true);
    }

    /**
     * When the URL is empty, playState is 0 or the value is negative, the position is only stored,
     * and resumePlayback seeks to it later if it is positive. Example: seekTo(30) in state 0
     * stores 30; a later resumePlayback calls seekTo(30, seekSmooth), which seeks to 30000 ms and
     * resets seekPosition to -1.
     */
    public final void seekTo(int second, boolean smooth) {
        seekPosition = second;
        seekSmooth = smooth;
        if (second >= 0 && !TextUtils.isEmpty(videoUrl) && playState != 0) {
            seekPending = true;
            showLoading();
            videoView.mVideoView.seekTo(second * 1000);
            seekPosition = -1;
        }
    }

    /**
     * Clears any pending seek. If seekSmooth is set, playback is restarted when it is not running;
     * otherwise the video is paused, after first calling onPlayStart when still in state 2.
     */
    protected final void resumeFromBackground() {
        seekPosition = -1;
        seekPending = false;
        videoView.hideLoading();
        if (seekSmooth) {
            if (!videoView.mVideoView.isPlaying()) {
                play();
            }
        } else {
            if (playState == 2) {
                videoView.onPlayStart();
            }
            pause(true, true);
        }
    }

    protected void onRelease() {
    }

    protected void onStopped(boolean noDbItem) {
    }

    /**
     * onRelease runs before the fields are cleared, and only if a URL was set and the view reports
     * a positive duration.
     */
    public void release(boolean reset) {
        LogUtils.info("VideoController", "release");
        if (originalUrl != null && videoView.getDuration() > 0) {
            onRelease();
        }
        originalUrl = null;
        videoUrl = null;
        fileSize = 0;
        duration = 0;
        playState = 0;
        started = false;
        replayRequested = false;
        updateControlsVisibility(false);
        progressHandler.removeCallbacksAndMessages(null);
        abandonAudioFocus();
        videoView.mVideoView.stopPlayback();
        if (reset) {
            videoView.reset();
        }
        // The inner player is released here only on a reset when the view does not release on
        // detach.
        if (!videoView.getReleaseOnDetachFromWindwo() && reset) {
            videoView.mVideoView.release();
        }
    }

    protected void onProgressUpdate(int currentSeconds, int totalSeconds) {
        if (videoView.progressUpdateListeners != null) {
            for (FrodoVideoView.OnVideoProgressUpdateListener listener : videoView.progressUpdateListeners) {
                listener.onProgressChanged(currentSeconds, totalSeconds);
            }
        }
    }

    protected final void onBufferUpdate(int percent) {
        if (videoView.progressUpdateListeners != null) {
            for (FrodoVideoView.OnVideoProgressUpdateListener listener : videoView.progressUpdateListeners) {
                listener.onProgressUpdate(percent);
            }
        }
    }

    public final boolean isLandscape() {
        // Reads the requested orientation, so it reflects what enterFullScreen or exitFullScreen
        // asked for.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    public final void setAutoStart(boolean value) {
        autoStart = value;
    }

    public final int getPlayState() {
        return getPlayState2();
    }

    /** Full screen is the landscape mode. */
    public final boolean isFullScreen() {
        return isLandscape();
    }

    public final int getPlayState2() {
        return playState;
    }

    public final String getOriginalUrl() {
        return originalUrl;
    }

    public final String getUrl() {
        return videoUrl;
    }

    public final int getVideoDuration() {
        return duration;
    }

    public final int getVideoSize() {
        return fileSize;
    }

    public final boolean isStarted() {
        return started;
    }

    public final boolean isReplayRequested() {
        return replayRequested;
    }

    public void showLoading() {
        videoView.mLoadingView.setVisibility(View.VISIBLE);
        videoView.mPlayPause.setVisibility(View.GONE);
        videoView.mWaringLayout.setVisibility(View.GONE);
        videoView.mChangeLayout.setVisibility(View.GONE);
        videoView.mGuide.setVisibility(View.GONE);
    }

    /**
     * Runs on the main looper so both messages touch views on the UI thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (!seeking) {
                        onProgressUpdate((int) (videoView.getCurrentPosition() / 1000), videoView.getDuration());
                    }
                    // The loop re-arms every 500 ms only while mVideoView.isPlaying() holds. Once it
                    // stops, another message 0 is needed to start it again.
                    if (videoView.mVideoView.isPlaying()) {
                        this.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                }
                // Message 1 is the delayed callback armed by scheduleProgressUpdate.
                case 1: {
                    updateControlsVisibility(true);
                    break;
                }
            }
        }
    };
}
