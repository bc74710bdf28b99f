/*
 * A feed video player view that inflates its own layout, binds its overlay widgets and hands
 * almost every playback decision to an AbstractVideoController. Callers load a clip through
 * setVideo or the long play overload, which install a controller, release the previous playback
 * and pass the new source on. The inner RoundVideoView calls back here: prepared, completion and
 * error events go first to an optional weakly held listener and then to the controller, buffer
 * updates go to the registered listener set, and seek completion goes only to the controller. The
 * view is also the image-loader target for the cover picture. It keeps a screen-off receiver
 * registered only between play and a pause or detach.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.ad.FeedAdVideo;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.RoundVideoView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the ExoMedia listener interfaces so mVideoView can call straight back into it, the
 * feed manager's player interface, and the Picasso Target that receives the cover bitmap.
 */
public class FrodoVideoView extends RelativeLayout
        implements OnBufferUpdateListener, com.devbrackets.android.exomedia.listener.OnCompletionListener,
        com.devbrackets.android.exomedia.listener.OnErrorListener,
        com.devbrackets.android.exomedia.listener.OnPreparedListener,
        OnSeekCompletionListener, FeedVideoViewManager.FeedVideoPlayerInterface, Target {

    /**
     * The views below are bound by ButterKnife in initView from view_feed_video_view, so they are
     * null until that bind has run.
     */
    @BindView(R.id.frodo_video_view)
    public RoundVideoView mVideoView;

    @BindView(R.id.guide)
    public LinearLayout mGuide;

    @BindView(R.id.loading_view)
    public ProgressBar mLoadingView;

    @BindView(R.id.control_layout)
    public RelativeLayout mControlLayout;

    @BindView(R.id.video_title)
    public TitleCenterToolbar mToolBar;

    @BindView(R.id.control_button)
    public ImageView mPlayPause;

    @BindView(R.id.play_time)
    public TextView mPlayTime;

    @BindView(R.id.sound)
    public ImageView mSound;

    @BindView(R.id.play_time_layout)
    public View mPlayTimeLayout;

    @BindView(R.id.bottom_control)
    public VideoBottomControl mBottomControl;

    @BindView(R.id.ad_bottom_mask)
    public View mBottomProgressMask;

    @BindView(R.id.bottom_progress_layout)
    public View mBottomProgressLayout;

    @BindView(R.id.progress_bar)
    public ProgressBar mBottomProgress;

    @BindView(R.id.video_play_continue_layout)
    FrameLayout mWaringLayout;

    @BindView(R.id.video_play_continue_btn)
    LinearLayout mWaringBtn;

    @BindView(R.id.video_play_continue_text)
    TextView mWaringText;

    @BindView(R.id.net_warning)
    TextView mWarningInfo;

    @BindView(R.id.video_play_feedback)
    TextView mWarningInfoFeedback;

    // 改变亮度，音量布局
    @BindView(R.id.change_layout)
    public View mChangeLayout;

    @BindView(R.id.voice_change_layout)
    public LinearLayout mVoiceChangeLayout;

    @BindView(R.id.voice_change_progress)
    public ProgressBar mVoiceChangeProgress;
    @BindView(R.id.voice_change_icon)
    public ImageView mVoiceChangeIcon;

    @BindView(R.id.brightness_change_layout)
    public LinearLayout mBrightnessChangeLayout;

    @BindView(R.id.brightness_change_progress)
    public ProgressBar mBrightnessChangeProgress;
    @BindView(R.id.brightness_change_icon)
    public ImageView mBrightnessChangeIcon;

    @BindView(R.id.progress_bar_center_layout)
    public LinearLayout mProgressChangeLayout;

    @BindView(R.id.progress_bar_center)
    public ProgressBar mProgressChangeProgress;

    @BindView(R.id.progress_bar_center_text)
    public TextView mProgressChangeText;

    /**
     * Set through setController. Methods that delegate to it do nothing, or return false, -1 or
     * null, while it is null.
     */
    public AbstractVideoController controller;

    /**
     * Values from the last setVideo call. coverUrl is also returned by getPreviewImagePath, and
     * fileSize feeds the network warning text.
     */
    String videoUrl;
    String coverUrl;
    int videoWidth;
    int videoHeight;
    int fileSize;
    String title;
    /**
     * Created lazily by addSeekBar and emptied by reset.
     */
    Set<SeekBar> seekBars;
    private Set<OnVideoBufferUpdateListener> bufferUpdateListeners;
    Set<OnVideoProgressUpdateListener> progressUpdateListeners;
    /**
     * Held weakly, so the caller must keep its own strong reference. Otherwise the callback
     * silently stops once the listener is collected.
     */
    private WeakReference<OnPreparedListener> preparedListener;
    private WeakReference<OnCompletionListener> completionListener;
    private WeakReference<OnErrorListener> errorListener;
    WeakReference<OnToggleFullScreenListener> toggleFullScreenListener;

    private VideoGesture videoGesture;
    /**
     * Read from the enable_gesture XML attribute in initView, and left true when the view is built
     * from code.
     */
    boolean enableGesture = true; // 默认启用手势
    /**
     * Mirrored into mVideoView by setReleaseOnDetachFromWindow.
     */
    boolean releaseOnDetachFromWindow = true;

    protected AudioManager audioManager;
    /**
     * Built in initView from audioManager, so audioManager has to be assigned first.
     */
    protected AudioFocusHelper audioFocusHelper;

    /**
     * Constructor for creating the view from code. No attributes are read, so enableGesture keeps
     * its default.
     */
    public FrodoVideoView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FrodoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    /**
     * The order matters here: the attributes are read, the layout is inflated and bound, and only
     * then are the bound views configured. The gesture helper exists before setTouchEnabled, and
     * reset runs last because it touches many bound views.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // The TypedArray is recycled right after the single boolean is read, as the framework
            // requires.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrodoVideoView, 0, 0);
            enableGesture = typedArray.getBoolean(R.styleable.FrodoVideoView_enable_gesture, true);
            typedArray.recycle();
        }

        // Inflating with attachToRoot true adds the layout's views under this RelativeLayout.
        // ButterKnife can then find them by id on this.
        LayoutInflater.from(context).inflate(R.layout.view_feed_video_view, this, true);
        ButterKnife.bind(this, this);

        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // The toolbar's back arrow leaves full screen through enterPortrait, which asks the
        // controller to exit full screen without muting.
        mToolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPortrait();
            }
        });
        mToolBar.setClickable(true);
        mToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolBar.setCenterTitleEnabled(false);

        mVideoView.setScaleType(ScaleType.FIT_CENTER);
        mVideoView.getPreviewImageView().setBackgroundResource(R.drawable.ic_video_default);

        // Must exist before any setTouchEnabled(true), which installs it as the touch listener.
        videoGesture = new VideoGesture(context, this);

        // Uses the application context, so the AudioManager does not hold on to the Activity.
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusHelper = createAudioFocusHelper();
        // Starts in click mode: a tap toggles the controls through onControllerClick, and no
        // gesture handling is installed.
        setTouchEnabled(false);
        reset();
    }

    private AudioFocusHelper createAudioFocusHelper() {
        return new AudioFocusHelper(audioManager, this);
    }

    public AudioFocusHelper getAudioFocusHelper() {
        return audioFocusHelper;
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through these setters,
     * only replaced.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (listener != null) {
            preparedListener = new WeakReference<>(listener);
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        if (listener != null) {
            completionListener = new WeakReference<>(listener);
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        if (listener != null) {
            errorListener = new WeakReference<>(listener);
        }
    }

    public void setOnToggleFullScreenListener(OnToggleFullScreenListener listener) {
        if (listener != null) {
            toggleFullScreenListener = new WeakReference<>(listener);
        }
    }

    /**
     * Stored in a HashSet, so adding the same listener twice has no effect. reset notifies and
     * then removes all of them.
     */
    public final void addBufferUpdateListener(OnVideoBufferUpdateListener bufferUpdateListener) {
        if (bufferUpdateListeners == null) {
            bufferUpdateListeners = new HashSet<>();
        }
        bufferUpdateListeners.add(bufferUpdateListener);
    }

    public final void addProgressUpdateListener(OnVideoProgressUpdateListener progressUpdateListener) {
        if (progressUpdateListeners == null) {
            progressUpdateListeners = new HashSet<>();
        }
        progressUpdateListeners.add(progressUpdateListener);
    }

    /**
     * Collected the same way as the listeners; reset empties the set.
     */
    public final void addSeekBar(SeekBar seekBar) {
        if (seekBars == null) {
            seekBars = new HashSet<>();
        }
        seekBars.add(seekBar);
    }

    /**
     * The argument must not be null, because setupControls is called on it. The previous
     * controller resets its views before it is replaced.
     */
    public final void setController(AbstractVideoController controller) {
        if (this.controller != null) {
            this.controller.resetView();
        }
        this.controller = controller;
        this.controller.setupControls();
    }

    @Override
    public AbstractVideoController getController() {
        return controller;
    }

    /**
     * Loads a new clip: the previous playback is released without stopping, the fields are stored,
     * the cover load starts, and the source is handed to the controller. The controller stays the
     * one already installed; a default one is created only when none exists.
     */
    public final void setVideo(String title, String coverUrl, String videoUrl,
                               int videoHeight, int videoWidth, int fileSize) {
        // Passing false hands the controller a release that does not stop playback, unlike stop(),
        // which passes true.
        resetPlayer(false);
        LogUtils.info("FeedVideoView", "setVideo");
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fileSize = fileSize;
        this.title = title;

        // The video view stays hidden until the cover load reports back through onBitmapLoaded() or
        // onBitmapFailed(), both of which make it visible again.
        if (!TextUtils.isEmpty(coverUrl)) { // 有封面图，先不显示播放页默认的封面图，否则作为封面图。
            mVideoView.setVisibility(View.GONE);
            ImageLoaderManager.load(coverUrl).into(this);
        }
        updateTitleAndWarning(title, fileSize);

        // The ExoMedia callbacks are re-registered on every call, all pointing back at this view.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompletionListener(this);
        mVideoView.setOnBufferUpdateListener(this);

        // The default controller casts the context to Activity, so the view must be hosted
        // directly in an Activity context here.
        if (controller == null) {
            setController(new DefaultVideoController((Activity) getContext(), this, false));
        }

        if (controller != null) {
            // The stored dimensions go to the controller together with the URL. Playback itself
            // starts later, through play or the controller.
            controller.setDataSource(videoUrl, videoWidth, videoHeight);
        }
    }

    private void updateTitleAndWarning(String title, int fileSize) {
        mToolBar.setTitle(title);
        // When the size is unknown (zero or negative), only the plain warning is shown. Otherwise
        // the formatted size is appended, for example the warning text followed by the formatted
        // value of 2,097,152 bytes.
        if (fileSize <= 0) {
            mWarningInfo.setText(R.string.net_warning);
        } else {
            mWarningInfo.setText(getContext().getString(R.string.net_warning) + IOUtils.formatFileSize(fileSize, true));
        }
    }

    @Override
    public final boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public final void stop() {
        resetPlayer(true);
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        releaseOnDetachFromWindow = release;
        mVideoView.setReleaseOnDetachFromWindow(release);
    }

    public boolean getReleaseOnDetachFromWindwo() {
        return releaseOnDetachFromWindow;
    }

    /**
     * The tag on mSound records the wanted sound state, 0 for muted and 1 for sound on.
     * onPlayStart reads it back to reapply the volume after start.
     */
    public final void setMute(boolean mute) {
        if (mute) {
            mSound.setTag(0);
            mVideoView.setVolume(0.0F);
            mSound.setImageResource(R.drawable.ic_volume_off_s_white100);
        } else {
            mVideoView.setVolume(1.0F);
            mSound.setTag(1);
            mSound.setImageResource(R.drawable.ic_volume_on_s_white100);
        }
    }

    /**
     * Reads the player's actual volume rather than the mSound tag, so the two can differ between
     * setMute and onPlayStart.
     */
    public final boolean isMuted() {
        return mVideoView.getVolume() == 0;
    }

    public final void start() {
        play();
    }

    /**
     * Registers the screen-off receiver before delegating to the controller. Returns false when
     * there is no controller or the controller declines to play.
     */
    public final boolean play() {
        LogUtils.info("FeedVideoView", "play");
        registerScreenReceiver();
        return controller != null && controller.play();
    }

    /**
     * Called when the controller actually starts playback. It starts the player, restores the
     * volume from the mute tag, hides the spinner, shows the pause icon and tells each progress
     * listener the duration.
     */
    final void onPlayStart() {
        mVideoView.start();
        // Any tag other than 1, including a missing tag, leads to muted playback.
        if (mSound.getTag() != null && (Integer) mSound.getTag() == 1) {
            mVideoView.setVolume(1.0F);
        } else {
            mVideoView.setVolume(0.0F);
        }
        hideLoading();
        mPlayPause.setImageResource(R.drawable.ic_pause_l_white100);
        if (progressUpdateListeners != null) {
            for (OnVideoProgressUpdateListener progressUpdateListener : progressUpdateListeners) {
                // The duration is reported in whole seconds: 65,900 ms becomes 65.
                progressUpdateListener.onProgressUpdate((int) (mVideoView.getDuration() / 1000));
            }
        }
    }

    final void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public final void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    public final void showControlLayout() {
        // Clears any running fade first, so a pending fade-out cannot hide the layout again after
        // it is made visible. The loading spinner, the continue warning and the brightness/volume
        // overlay are hidden at the same time.
        mControlLayout.clearAnimation();
        mControlLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mWaringLayout.setVisibility(View.GONE);
        mChangeLayout.setVisibility(GONE);
    }

    public final void hideGuide() {
        // Does nothing when the guide is already hidden. Otherwise the guide is set GONE and the
        // fade-out animation is started on it.
        if (mGuide.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            mGuide.clearAnimation();
            mGuide.setVisibility(View.GONE);
            mGuide.startAnimation(fadeOut);
        }
    }

    /**
     * 隐藏播放页面的控制栏
     * @param animated 是否有动态过渡效果
     */
    public final void hideControls(boolean animated) {
        // Cancels any running fade before changing visibility. Without animation, or when the
        // layout is not visible, it is simply set GONE.
        mControlLayout.clearAnimation();
        if (animated && mControlLayout.getVisibility() == View.VISIBLE) {
            mControlLayout.setVisibility(View.GONE);
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            mControlLayout.startAnimation(fadeOut);

        } else {
            mControlLayout.setVisibility(View.GONE);
        }
    }

    public final void setProgress(int duration, int position) {
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current max. After reset the max is 0, so setting progress 50 first would be clamped to
        // 0.
        mBottomProgress.setMax(duration);
        mBottomProgress.setProgress(position);
    }

    /**
     * Unregisters the screen receiver before the controller pauses, so screen-off broadcasts stop
     * arriving while paused.
     */
    public final void pause(boolean manually, boolean abandonAudioFocus) {
        LogUtils.info("FeedVideoView", "pause, manual=" + manually + ", abandonFocus=" +
                abandonAudioFocus);
        unregisterScreenReceiver();
        if (controller != null) {
            controller.pause(manually, abandonAudioFocus);
        }
    }

    public final void resumeIfPaused() {
        // Restarts through play, which also re-registers the screen receiver. It only does so when
        // the controller reports it should not resume on its own and the play state code is 4.
        if (controller != null && !controller.shouldResume() && getPlayState() == 4) {
            play();
        }
    }

    @Override
    public final void resume() {
        if (mVideoView.isPlaying()) {
            pause(true, true);
        }
    }

    /**
     * Switches between the two input modes. With touch enabled, the click listener is removed and
     * videoGesture handles touches with its gestures switched on. With touch disabled, the touch
     * listener is removed and a tap toggles the controls.
     */
    public final void setTouchEnabled(boolean enable) {
        if (enable) {
            setOnClickListener(null);
            videoGesture.gestureEnabled = true;
            setOnTouchListener(videoGesture);
        } else {
            setOnTouchListener(null);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onControllerClick();
                }
            });
        }
    }

    @Override
    public final void onAttach() {
        // 4dp clip corner
        int px = UIUtils.dip2px(getContext(), 4.0F);
        // The corner radius is converted from dp to pixels for the current screen density.
        mVideoView.setRoundCorner(px);
    }

    public final void seekTo(int millisec) {
        if (controller != null) {
            controller.seekTo(millisec);
        }
    }

    @Override
    public final void seekTo(int millisec, boolean isPercent) {
        if (controller != null) {
            controller.seekTo(millisec, isPercent);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public final boolean isPaused() {
        // Returns true only while the Activity's requested orientation is landscape or reverse
        // landscape, and in that case it also calls enterPortrait as a side effect.
        if (isReleased()) {
            enterPortrait();
            return true;
        }
        return false;
    }

    public int getDuration() {
        // Converts the player's milliseconds to whole seconds by truncating: 95,500 becomes 95.
        return (int) (mVideoView.getDuration() / 1000);
    }

    @Override
    public int getPlayState() {
        // Returns -1 when no controller is installed.
        if (controller != null) {
            return controller.getPlayState2();
        }
        return -1;
    }

    @Override
    public String getVideoPath() {
        // The controller's original URL, as opposed to getVideoCachePath, which returns the
        // controller's current URL.
        if (controller != null) {
            return controller.getOriginalUrl();
        }
        return null;
    }

    public String getVideoCachePath() {
        if (controller != null) {
            return controller.getUrl();
        }
        return null;
    }

    public String getPreviewImagePath() {
        return coverUrl;
    }

    /**
     * The tap handler in click mode; it asks the controller to show or hide the controls.
     */
    final void onControllerClick() {
        if (controller != null) {
            controller.toggleControls();
        }
    }

    /**
     * The outer listener is told first, then the controller is asked to replay.
     */
    @Override
    public final void onCompletion() {
        LogUtils.info("FeedVideoView", "onCompletion");
        if (completionListener != null && completionListener.get() != null) {
            completionListener.get().onCompletion();
        }
        if (controller != null) {
            controller.replay();
        }
    }

    @Override
    public final boolean onError(Exception e) {
        // The optional listener runs first, then the controller shows its error state. Returns
        // false whatever the listener does.
        LogUtils.info("FeedVideoView", "onError, e=" + e.getMessage());
        if (errorListener != null && errorListener.get() != null) {
            errorListener.get().onError();
        }
        if (controller != null) {
            controller.showErrorState();
        }
        return false;
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        if (bufferUpdateListeners != null) {
            for (OnVideoBufferUpdateListener bufferUpdateListener : bufferUpdateListeners) {
                getVideoPath();
                bufferUpdateListener.onBufferUpdate(percent);
            }
        }
    }

    @Override
    public final void onSeekComplete() {
        if (controller != null) {
            controller.resumeFromBackground();
        }
    }

    @Override
    public final void onPrepared() {
        LogUtils.info("FeedVideoView", "onPrepared");
        if (preparedListener != null && preparedListener.get() != null) {
            preparedListener.get().onPrepared();
        }
        if (controller != null) {
            controller.prepareAndPlay();
        }
    }

    /** Set by a controller that shows its own bottom bar; the progress line follows it. */
    public final void setBottomControl(VideoBottomControl bottomControl) {
        // Replaces the reference bound by ButterKnife, so later uses of mBottomControl reach the
        // controller's bar.
        mBottomControl = bottomControl;
    }

    /**
     * Same max-before-progress order as setProgress, for the same clamping reason.
     */
    public final void updateBottomProgress(int duration, int progress) {
        mBottomProgress.setMax(duration);
        mBottomProgress.setProgress(progress);
    }

    /**
     * Asks the controller, unlike isReleased and isPaused, which read the Activity's requested
     * orientation.
     */
    public final boolean isFullScreen() {
        return controller != null && controller.isLandscape();
    }

    public final void exitFullScreen(boolean initialMuted) {
        if (controller != null) {
            controller.exitFullScreen(initialMuted);
        }
    }

    public final void release(boolean reset) {
        if (controller != null) {
            controller.release(reset);
        }
    }

    public final void enterFullScreen(boolean force) {
        if (controller != null) {
            controller.enterFullScreen(force);
        }
    }

    public final void enterPortrait() {
        // Always exits without muting, whatever the mute state was when full screen was entered.
        LogUtils.info("FeedVideoView", "enterPortrait");
        if (controller != null) {
            controller.exitFullScreen(false);
        }
    }

    /**
     * Maps true to enterFullScreen(false) and false to exitFullScreen(false).
     */
    public final void setLandscape(boolean landscape) {
        if (controller != null) {
            if (landscape) {
                controller.enterFullScreen(false);
            } else {
                controller.exitFullScreen(false);
            }
        }
    }

    /**
     * Needs existing layout params, so it can only be called after the view has been given layout
     * params, for example once it is added to a parent; otherwise getLayoutParams returns null.
     */
    public final void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        params.width = width;
        setLayoutParams(params);
    }

    @Override
    public final boolean isReleased() {
        // True when the requested orientation is either landscape variant, and false for every
        // other value, including unspecified.
        return ((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /**
     * Releases through the controller. stopPlaying is true from stop() and false from setVideo.
     */
    public final void resetPlayer(boolean stopPlaying) {
        LogUtils.info("FeedVideoView", "frodo video player reset");
        if (controller != null) {
            controller.release(stopPlaying);
        }
    }

    /**
     * Returns the overlays to their idle state. Each buffer and progress listener is first told 0
     * and then removed, the seek bars are dropped, and the sound is unmuted by tag. The progress
     * and time are zeroed, and all control children and overlays are hidden.
     */
    final void reset() {
        if (bufferUpdateListeners != null) {
            for (OnVideoBufferUpdateListener bufferUpdateListener : bufferUpdateListeners) {
                getVideoPath();
                // Listeners receive the zero value before the sets are cleared, so their own
                // displays do not keep the last clip's values.
                bufferUpdateListener.onBufferUpdate(0);
            }
            bufferUpdateListeners.clear();
        }
        if (progressUpdateListeners != null) {
            for (OnVideoProgressUpdateListener progressUpdateListener : progressUpdateListeners) {
                progressUpdateListener.onProgressUpdate(0);
            }
            progressUpdateListeners.clear();
        }
        if (seekBars != null) {
            seekBars.clear();
        }

        // Restores the sound-on state that onPlayStart will apply on the next start.
        mSound.setTag(1);
        setProgress(0, 0);
        mPlayTime.setText(Utils.formatDuration(0L));
        mLoadingView.setVisibility(View.GONE);
        // Each child is hidden individually. showControlLayout later shows only the container, so
        // these children stay hidden until something else makes them visible.
        for (int i = 0, len = mControlLayout.getChildCount(); i < len; i++) {
            mControlLayout.getChildAt(i).setVisibility(View.GONE);
        }
        mControlLayout.setVisibility(View.GONE);
        mBottomProgressLayout.setVisibility(View.GONE);
        mGuide.setVisibility(View.GONE);
        mChangeLayout.setVisibility(GONE);
    }

    /**
     * The view hidden by setVideo is shown again. The default background drawable is removed so it
     * is not drawn behind the loaded cover.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.getPreviewImageView().setBackgroundDrawable(null);
        mVideoView.setPreviewImage(bitmap);
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable drawable) {
        mVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        mVideoView.setVisibility(View.GONE);
    }

    /**
     * Chooses one of four icons by fraction of the maximum. With maxVolume 15: index 0 gives the
     * empty icon, 1 to 7 (below 7.5) the 50 icon, 8 to 14 (below 14.7) the 75 icon, and 15 the
     * full icon.
     */
    final void updateVoiceIcon(int index, int maxVolume) {
        if (index == 0) {
            mVoiceChangeIcon.setBackgroundResource(R.drawable.ic_feed_video_voice_progress0);
        } else if (index < maxVolume * 0.5) {
            mVoiceChangeIcon.setBackgroundResource(R.drawable.ic_feed_video_voice_progress50);
        } else if (index < maxVolume * 0.98) {
            mVoiceChangeIcon.setBackgroundResource(R.drawable.ic_feed_video_voice_progress75);
        } else {
            mVoiceChangeIcon.setBackgroundResource(R.drawable.ic_feed_video_voice_progress100);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Non-null only while registered. The null checks in register and unregister rely on this.
     */
    private BroadcastReceiver screenReceiver = null;

    /**
     * Registers at most once, however often play is called, and listens for both screen on and
     * screen off.
     */
    private void registerScreenReceiver() {
        LogUtils.info("FeedVideoView", "registerScreenChange");
        if (screenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenReceiver();
            getContext().registerReceiver(screenReceiver, intentFilter);
        }
    }

    /**
     * Skips the call when nothing is registered. unregisterReceiver throws for a receiver that is
     * not registered.
     */
    private void unregisterScreenReceiver() {
        LogUtils.info("FeedVideoView", "unregisterScreenChange");
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Only screen-off has an effect: it pauses as a non-manual pause and keeps the audio focus.
     * Screen-on is received but ignored.
     */
    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    pause(false, false);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters here as well, so a view removed while playing does not leave the receiver
        // registered on its context.
        super.onDetachedFromWindow();
        unregisterScreenReceiver();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError();
    }

    public interface OnVideoBufferUpdateListener {
        void onBufferUpdate(int percent);
    }

    /**
     * onProgressUpdate gets the duration in seconds from onPlayStart and 0 from reset.
     */
    public interface OnVideoProgressUpdateListener {
        void onProgressUpdate(int duration);

        void onProgressChanged(int seekBarId, int progress);
    }

    /** Told when a seek by the gesture starts and ends; none is set by default. */
    public OnSeekListener mSeekListener;

    public interface OnSeekListener {
        void onSeekStart(boolean fromGesture);

        void onSeekEnd(boolean fromGesture, boolean seeked);
    }

    public interface OnToggleFullScreenListener {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    /**
     * Entry point from the feed manager. It builds either an ad controller or a feed controller,
     * installs it, optionally seeks, and then loads the clip. Nothing happens while the Activity
     * is requested in landscape.
     */
    @Override
    public final void play(long videoPlayIndex, String frodoType, String keyId, boolean isAddSocial,
                           String partition, int position, String urlRef,
                           final VideoInfo video, FeedAdVideo feedAdVideo,
                           boolean isAdVideo, boolean isHideBottom, boolean isAutoPlay,
                           BaseAdVideoController.VideoPlayStateListener videoPlayStateListener) {
        if (isAdVideo) {
            if (!isReleased()) {
                // The ad controller receives the auto-play flag and the item position, and the
                // given play-state listener is attached to it before it is installed.
                final FeedAdVideoController controller = new FeedAdVideoController((Activity) getContext(),
                        this, isAutoPlay, position);
                controller.setPlayStateListener(videoPlayStateListener);
                setController(controller);
                // The controller is installed before setVideo runs, so setVideo keeps it instead
                // of creating the default controller.
                if (videoPlayIndex > 0) {
                    seekTo((int) (videoPlayIndex / 1000));
                }
                setVideo(urlRef, video.coverUrl, video.videoUrl, video.videoHeight, video.videoWidth,
                        video.fileSize);
            }
        } else {
            if (!isReleased()) {
                setController(new FeedVideoController((Activity) getContext(), frodoType,
                        isAddSocial, this, isHideBottom));
                if (videoPlayIndex > 0) {
                    seekTo((int) (videoPlayIndex / 1000));
                }
                setVideo(urlRef, video.coverUrl, video.videoUrl, video.videoHeight, video.videoWidth,
                        video.fileSize);
            }
        }
    }

}
