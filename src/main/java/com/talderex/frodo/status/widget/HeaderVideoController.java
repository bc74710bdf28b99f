/*
 * Drives the inline header video inside a status detail player: it applies the saved mute
 * preference, wires the mute, fullscreen and play/pause buttons, and keeps a remaining-time label
 * updated from progress callbacks. The fullscreen button expands the StatusDetailVideoPlayer to
 * full screen. It hands playback to a new StatusDetailController after copying the current
 * controller's URL, duration and play state, then animates the move with a translation, a growing
 * clip rectangle and, when the container is shorter than the screen, a background fade.
 * Playback-state callbacks and toggleControls share playState and resumeOnFocus, which decide
 * whether the play button is shown or fades out. Play starts, replays and releases are reported
 * through the tracking helpers.
 */
package com.talderex.frodo.status.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.AbstractVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.videoplayer.VideoPlayerCacheManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.StatusDetailVideoPlayer;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

/**
 * Controller for the inline header video: play toggle, mute toggle,
 * fullscreen button and remaining time.
 */
public class HeaderVideoController extends AbstractVideoController {

    /**
     * When true, setPlaybackState hides the play, mute and fullscreen buttons.
     */
    public boolean isCompact = false;
    private final String videoId;
    private final String statusId;
    /**
     * When true, onStopped sends no play event and no view-count request; mute, replay and release
     * events are still tracked.
     */
    private final boolean skipTracking;
    /**
     * The player whose layout, child views and video controller the fullscreen button rewrites.
     */
    private StatusDetailVideoPlayer detailPlayer;
    public ImageView muteButton;
    public TextView durationText;
    public View fullscreenButton;

    public HeaderVideoController(Activity activity, StatusDetailVideoPlayer detailPlayer, String statusId, String videoId, FrodoVideoView video, ImageView mute,  TextView duration, View fullscreenButton, boolean skipTracking) {
        super(activity, video);

        this.detailPlayer = detailPlayer;
        this.statusId = statusId;
        this.muteButton = mute;
        this.durationText = duration;
        this.fullscreenButton = fullscreenButton;
        this.videoId = videoId;
        this.skipTracking = skipTracking;
        // Inherited flags; cacheEnabled makes copyPlaybackState route remote URLs through the
        // cache proxy.
        autoStart = true;
        videoPrepared = true;
        cacheEnabled = true;
    }

    @Override
    public final void setupControls() {
        super.setupControls();

        // CENTER_CROP fills the header area and crops the overflow instead of letterboxing.
        videoView.mVideoView.setScaleType(ScaleType.CENTER_CROP);
        // Applies the saved mute preference and icon before any button can be pressed.
        startPlaying();

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 is read as muted, so this click unmutes; the preference stays in
                // step with the choice.
                if (videoView.mVideoView.getVolume() == 0) {
                    TrackUtils.trackEvent(activity, "click_mute", new Pair<>("mute", "off"));
                    videoView.setMute(false);
                    // Audio focus is held only while sound is on and is given up again when
                    // muting.
                    requestAudioFocus();
                    PrefUtils.setBoolean(activity, "key_video_player_mute", false);
                } else {
                    TrackUtils.trackEvent(activity, "click_mute", new Pair<>("mute", "on"));
                    videoView.setMute(true);
                    PrefUtils.setBoolean(activity, "key_video_player_mute", true);
                    abandonAudioFocus();
                }
                // Re-reads the preference just written, so the view's mute and the icon end up
                // agreeing with it.
                startPlaying();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final StatusDetailVideoPlayer player = detailPlayer;
                // Saves the current offset before the layout below is replaced.
                player.savedTranslationY = player.getTranslationY();
                if (player.detailListenerRef != null && player.detailListenerRef.get() != null) {
                    player.detailListenerRef.get().onShowDetail();
                }
                final int screenHeight = Utils.getScreenSize(player.getContext()).y;
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // The player is made full height and screen width before animating, so the clip
                // and translation below animate inside the final size.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = UIUtils.getScreenWidth(player.getContext());
                player.setLayoutParams(layoutParams);
                player.activeLayout = player.mVideoCoverLayout;
                player.mVideoSound.setVisibility(View.GONE);
                player.mVideoFullLayout.setVisibility(View.GONE);
                player.detailVideoLayout.setVisibility(View.VISIBLE);
                // The new controller takes the player's current mute state and, through
                // copyPlaybackState, the old controller's URL, duration and play state, so
                // playback carries over.
                StatusDetailController controller = new StatusDetailController((Activity) player.getContext(), player,
                        player.mDetailVideoView.isMuted(), player.detailVideoLayout);
                controller.copyPlaybackState(player.mDetailVideoView.getController());
                player.mDetailVideoView.setController(controller);
                Utils.hideStatusBar((Activity) player.getContext());
                // Without a known video size, startTranslationY keeps whatever value it already
                // had.
                if (player.videoWidth > 0 && player.videoHeight > 0) {
                    int visibleHeight = Math.min(player.containerHeight, screenHeight);
                    int[] location = new int[2];
                    player.mDetailVideoView.getLocationInWindow(location);
                    // Top edge of the video inside the visible area: the window position minus
                    // half the spare height around the video.
                    int top = location[1] - (visibleHeight - player.videoItem.videoInfo.videoHeight) / 2;
                    int offset;
                    // A container at least as tall as the screen gives visibleHeight ==
                    // screenHeight and no letterbox offset.
                    if (visibleHeight == screenHeight) {
                        offset = 0;
                    } else {
                        // vertical letterbox of the video scaled to fit the screen
                        float widthScale = (float) player.viewWidth / player.videoWidth;
                        float screenHeightF = screenHeight;
                        // Fit scale example: viewWidth 1080, video 1080x720, screen 1920 gives
                        // min(1.0, 2.67) = 1.0, so offset = (1920 - 720) / 2 = 600.
                        float scale = Math.min(widthScale, screenHeightF / player.videoHeight);
                        offset = (int) ((screenHeightF - player.videoHeight * scale) / 2.0F);
                    }
                    player.startTranslationY = top - offset;
                }
                // Slides the player from where the video sat on screen to translation 0.
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(player, View.TRANSLATION_Y,
                        new float[]{player.startTranslationY, 0.0F});
                ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        // Background goes from transparent to opaque black as the fraction runs 0
                        // to 1.
                        player.setBackgroundColor(Color.argb((int) (255 * fraction), 0, 0, 0));
                    }
                });
                final Rect clipRect = new Rect();
                clipRect.left = 0;
                clipRect.right = player.viewWidth;
                // Grows a centred clip from the video's height to the screen height; for 720 on a
                // 1920 screen it starts at top 600, bottom 1320.
                ValueAnimator heightAnimator = ValueAnimator.ofInt(player.videoItem.videoInfo.videoHeight, screenHeight);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (Integer) animation.getAnimatedValue();
                        clipRect.top = (screenHeight - height) / 2;
                        clipRect.bottom = clipRect.top + height;
                        player.setClipBounds(clipRect);
                    }
                });
                AnimatorSet set = new AnimatorSet();
                // The fade is skipped when the container already fills the screen.
                if (player.containerHeight >= screenHeight) {
                    set.playTogether(translationAnimator, heightAnimator);
                } else {
                    set.playTogether(translationAnimator, fadeAnimator, heightAnimator);
                }
                set.setDuration(150L);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the clip at the end leaves the player unclipped at full screen.
                        player.setClipBounds(null);
                    }
                });
                set.start();
            }
        });

        videoView.mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the play/pause view pauses or resumes through toggleControls.
                toggleControls();
            }
        });

        videoView.addProgressUpdateListener(new FrodoVideoView.OnVideoProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int position) {
                // Shows the reported position as is.
                durationText.setText(Utils.formatDuration((long) position));
            }

            @Override
            public void onProgressChanged(int newPos, int maxPos) {
                // Shows time left, e.g. newPos 12 with maxPos 45 shows 33 formatted.
                durationText.setText(Utils.formatDuration((long) (maxPos - newPos)));
            }
        });

        // Sets the initial label to duration minus the current position taken in seconds.
        int position = (int) (videoView.getCurrentPosition() / 1000L);
        durationText.setText(Utils.formatDuration((long) (videoView.getDuration() - position)));

        // Don't release video view on detach. We will reuse it later
        videoView.setReleaseOnDetachFromWindow(false);
    }

    /**
     * Mute comes only from the stored preference (default false), not from the view's current
     * volume.
     */
    public final void startPlaying() {
        boolean mute = PrefUtils.getBoolean2(activity, "key_video_player_mute", false);
        videoView.setMute(mute);
        updateMuteIcon();
    }

    public final void onPlaybackStateChanged(int playbackState) {

        // Every state change also sets resumeOnFocus, which re-enables the play button fade-out in
        // updateControlsVisibility.
        this.playState = playbackState;
        // While isPlaying() holds, the controls are hidden. Otherwise, in state 4, the play button
        // is shown.
        if (videoView.mVideoView.isPlaying()) {
            // With animate false, the play button is hidden at once, without the fade.
            updateControlsVisibility(false);
        } else if (playState == 4) {
            setPlaybackState(false, false);
        }
        resumeOnFocus = true;

    }

    /**
     * Reads the stored preference, which may differ from the view's live volume.
     */
    public final boolean isMuted() {
        return PrefUtils.getBoolean2(activity, "key_video_player_mute", false);
    }

    private void updateMuteIcon() {
        if (videoView.mVideoView.getVolume() == 0) {
            muteButton.setImageResource(R.drawable.ic_volume_off_s_white100);
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_on_s_white100);
        }
    }

    @Override
    public final void updateControlsVisibility(boolean animate) {

        // Hides the view's controls and cancels any pending hide before deciding on the play
        // button.
        videoView.hideControls(animate);

        cancelHideControls();

        // The fade-out runs only if the button is still visible; otherwise it is simply set to
        // GONE.
        if (animate && resumeOnFocus) {
            if (videoView.mPlayPause.getVisibility() == View.VISIBLE) {
                videoView.mPlayPause.setVisibility(View.GONE);
                videoView.mPlayPause.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                videoView.mPlayPause.startAnimation(anim);
            }

        } else {
            videoView.mPlayPause.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setPlaybackState(boolean playing, boolean animate) {
        // The large play button appears only in state 4 and only outside compact mode.
        if (playState == 4 && !isCompact) {
            videoView.mPlayPause.setVisibility(View.VISIBLE);
            videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
        } else {
            videoView.mPlayPause.setVisibility(View.GONE);
        }

        if (isCompact) {
            muteButton.setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.GONE);
        } else {
            muteButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
        }

        videoView.showControlLayout();

        // While playing, progress updates are scheduled; otherwise the pending hide is cancelled
        // so the controls stay up.
        if (playing) {
            scheduleProgressUpdate();
        } else {
            cancelHideControls();
        }
    }

    @Override
    public final void toggleControls() {

        if (videoView.mVideoView.isPlaying()) {
            pause(true, true);
        } else {
            // Resuming from a click first records a click-type play event through onStopped, then
            // plays, and clears resumeOnFocus so the next hide is not animated.
            onStopped(false);
            play();
            resumeOnFocus = false;
        }
    }

    @Override
    public final void onStopped(boolean isAutoStart) {
        // Reports a play with type "auto" or "click" and submits a view-count request for videoId.
        if (!skipTracking) {
            TrackUtils.trackEvent(activity, "play_short_video", new Pair<>("type", isAutoStart ? "auto" : "click"));
            BaseApi.getStatusVideoCount(videoId, isAutoStart).submit();
        }
    }

    @Override
    public final void onReplay() {
        Tracker.track(activity, "repeat_short_video");
    }

    @Override
    public final void onRelease() {
        // Rate is 1.0 when a replay was requested (videoPrepared is set in the constructor);
        // otherwise the current position in seconds over the duration, formatted to three
        // decimals.
        final int currentPosition = (int) (videoView.getCurrentPosition() / 1000);
        float rate = (videoPrepared && replayRequested) ? 1.0f : (currentPosition / (float) videoView.getDuration());
        Pair<String, String> pair = new Pair<>("rate", String.format("%.3f", rate));
        Pair<String, String> pairStatusId = new Pair<>("status_id", statusId);
        TrackUtils.trackEvent(activity, "stop_short_video", pair, pairStatusId);
    }

    /**
     * Copies another controller's state; remote URLs go through the cache proxy when caching is
     * enabled, other URLs are used as given.
     */
    public final void copyPlaybackState(AbstractVideoController controller) {
        originalUrl = controller.getOriginalUrl();
        if (cacheEnabled && isRemoteUrl(originalUrl)) {
            videoUrl = VideoPlayerCacheManager.getInstance().getProxyUrl(originalUrl, false);
        } else {
            videoUrl = originalUrl;
        }

        duration = controller.getVideoDuration();
        fileSize = controller.getVideoSize();
        replayRequested = controller.isReplayRequested();
        started = controller.isStarted();
        playState = controller.getPlayState();
    }

    @Override
    public final boolean isFullScreenDisabled() {
        return true;
    }
}
