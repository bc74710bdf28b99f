/*
 * Drives the inline video of a content detail player, which shows a single play button, a volume
 * icon, an expand button and a remaining-time label. It also reports play, replay and stop events.
 * The constructor turns on autoStart, videoPrepared and cacheEnabled. setupControls wires the
 * volume, expand and play/pause buttons and the progress listener. bindController copies the URL,
 * size and playback flags from another controller. The expand handler swaps in a
 * ContentDetailController that takes over the current state, then animates translation, background
 * and height together over 150 ms.
 */
package com.talderex.frodo.baseproject.videoplayer;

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
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class ContentVideoController extends AbstractVideoController {

    private ContentDetailVideoPlayer detailPlayer;
    /**
     * While true, setPlaybackState hides the play button, the volume icon and the expand button.
     */
    boolean fullscreen = false;

    public ImageView volumeIcon;
    public TextView durationText;
    public View expandButton;
    /**
     * When true, onStopped neither tracks the play event nor submits the view-count request.
     */
    private final boolean noRequest;
    /**
     * Sent with the stop event in onRelease, while videoId goes into the count request in
     * onStopped.
     */
    private final String statusId;
    private final String videoId;

    public ContentVideoController(Activity activity,
                                  ContentDetailVideoPlayer detailPlayer,
                                  String statusId,
                                  String videoId,
                                  FrodoVideoView frodoVideoView,
                                  ImageView volumeIcon,
                                  TextView durationText,
                                  View expandButton,
                                  boolean noRequest) {
        super(activity, frodoVideoView);
        this.detailPlayer = detailPlayer;
        this.statusId = statusId;
        this.volumeIcon = volumeIcon;
        this.durationText = durationText;
        this.expandButton = expandButton;
        this.videoId = videoId;
        this.noRequest = noRequest;
        // All three flags start on. cacheEnabled makes bindController route remote URLs through
        // the cache proxy. videoPrepared also feeds the rate choice in onRelease.
        autoStart = true;
        videoPrepared = true;
        cacheEnabled = true;
    }

    /**
     * Reads the same preference key that the volume button writes, and falls back to unmuted when
     * the key was never set.
     */
    public final boolean isMutePreferred() {
        return PrefUtils.getBoolean2(activity, "key_video_player_mute", false);
    }

    /**
     * Stores the state, then hides the controls if the video is playing, or redraws them when the
     * state is 4. resumeOnFocus is set to true in every case, so a later gesture-driven hide fades
     * the play button out.
     */
    public final void setPlayState(int playState) {
        this.playState = playState;
        if (videoView.mVideoView.isPlaying()) {
            updateControlsVisibility(false);
        } else if (this.playState == 4) {
            setPlaybackState(false, false);
        }
        resumeOnFocus = true;
    }

    @Override
    public final void updateControlsVisibility(boolean gestureDriven) {
        videoView.hideControls(gestureDriven);
        cancelHideControls();

        // A gesture-driven hide fades out the play button only when it is visible and
        // resumeOnFocus is true. Every other hide removes it at once without animation.
        if (gestureDriven && resumeOnFocus) {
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
    public final void setPlaybackState(boolean autoHide, boolean progressOnly) {
        // The play button shows only for state 4 outside fullscreen. The volume and expand buttons
        // are visible exactly when fullscreen is false.
        if (playState == 4 && !fullscreen) {
            videoView.mPlayPause.setVisibility(View.VISIBLE);
            videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
        } else {
            videoView.mPlayPause.setVisibility(View.GONE);
        }
        if (fullscreen) {
            volumeIcon.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
        } else {
            volumeIcon.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.VISIBLE);
        }

        videoView.showControlLayout();
        // With autoHide the progress update is scheduled. Otherwise any pending hide is cancelled
        // so the controls stay up.
        if (autoHide) {
            scheduleProgressUpdate();
        } else {
            cancelHideControls();
        }
    }

    @Override
    public final void toggleControls() {
        // Pausing passes both flags as true. Resuming first reports a click play through
        // onStopped(false), then plays, and clears resumeOnFocus so the next gesture-driven hide
        // drops the button without a fade.
        if (videoView.mVideoView.isPlaying()) {
            pause(true, true);
        } else {
            onStopped(false);
            play();
            resumeOnFocus = false;
        }
    }

    @Override
    protected final void onStopped(boolean isAutoPlay) {
        if (!noRequest) {
            TrackUtils.trackEvent(activity, "play_short_video",
                    new Pair<>("type", isAutoPlay ? "auto" : "click"),
                    new Pair<>("source", "feed_2nd"));
            HttpRequest<Void> request = BaseApi.getStatusVideoCount(videoId, isAutoPlay).build();
            FrodoApi.getInstance().submit(request);
        }
    }

    @Override
    protected final void onReplay() {
        Tracker.trackPageView(activity, "repeat_short_video");
    }

    @Override
    protected final void onRelease() {
        // The rate is 1 when a replay was requested on a prepared video. Otherwise it is whole
        // seconds of position divided by getDuration(). For example, position 12000 gives 12, and
        // with duration 48 the rate is 12/48, reported as "0.250".
        float rate;
        int seconds = (int) (videoView.getCurrentPosition() / 1000);
        if (videoPrepared && replayRequested) {
            rate = 1.f;
        } else {
            long videoDuration = videoView.getDuration();
            rate = (float) seconds / videoDuration;
        }
        TrackUtils.trackEvent(activity, "stop_short_video",
                new Pair<>("rate", String.format("%.3f", rate)),
                new Pair<>("status_id", statusId));
    }

    /**
     * Copies duration, size, replay, started and play state from another controller. videoUrl is
     * not copied but rebuilt from originalUrl, going through the cache proxy only when caching is
     * on and the URL is remote.
     */
    public final void bindController(AbstractVideoController controller) {
        // apply controller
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
        playState = controller.getPlayState2();
    }

    @Override
    public final boolean isFullScreenDisabled() {
        return true;
    }

    /**
     * Only a volume of exactly 0 shows the muted icon. Any other value shows the volume-on icon.
     */
    private void updateVolumeIcon() {
        if (videoView.mVideoView.getVolume() == 0) {
            volumeIcon.setImageResource(R.drawable.ic_volume_off_s_white100);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume_on_s_white100);
        }
    }

    @Override
    public final void setupControls() {
        super.setupControls();

        boolean mute = PrefUtils.getBoolean2(activity, "key_video_player_mute", false);

        videoView.mVideoView.setScaleType(ScaleType.CENTER_CROP);
        volumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current volume decides the direction, not the preference. Unmuting requests
                // audio focus before saving false. Muting saves true and then abandons focus.
                if (videoView.mVideoView.getVolume() == 0) {
                    TrackUtils.trackEvent(activity, "click_mute", new Pair<>("mute", "off"));
                    videoView.setMute(false);
                    requestAudioFocus();
                    PrefUtils.setBoolean(activity, "key_video_player_mute", false);
                } else {
                    TrackUtils.trackEvent(activity, "click_mute", new Pair<>("mute", "on"));
                    videoView.setMute(true);
                    PrefUtils.setBoolean(activity, "key_video_player_mute", true);
                    abandonAudioFocus();
                }
                updateVolumeIcon();
            }
        });
        // Applies the saved mute choice before the first icon update so the icon matches the
        // player from the start.
        videoView.setMute(mute);
        updateVolumeIcon();

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the player's vertical translation from before the layout changes.
                detailPlayer.translationOffset = detailPlayer.getTranslationY();

                if (detailPlayer.fullScreenListener != null && detailPlayer.fullScreenListener.get() != null) {
                    detailPlayer.fullScreenListener.get();
                }

                // The expansion target is the real screen height reported by
                // Utils.getRealScreenSize.
                final int targetHeight = Utils.getRealScreenSize(detailPlayer.getContext()).y;
                ViewGroup.LayoutParams layoutParams = detailPlayer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = UIUtils.getScreenWidth(detailPlayer.getContext());
                detailPlayer.setLayoutParams(layoutParams);

                // Hides the inline sound and time controls and shows the detail layout that the
                // new controller drives.
                detailPlayer.currentCoverLayout = detailPlayer.mVideoCoverLayout;
                detailPlayer.mVideoSound.setVisibility(View.GONE);
                detailPlayer.mVideoFullLayout.setVisibility(View.GONE);
                detailPlayer.detailVideoLayout.setVisibility(View.VISIBLE);

                // copyStateFrom runs before setController, while getController still returns the
                // old controller whose state is being copied.
                detailPlayer.contentDetailController = new ContentDetailController((Activity) detailPlayer.getContext(),
                        detailPlayer,
                        detailPlayer.mDetailVideoView.isMuted(),
                        detailPlayer.detailVideoLayout);
                detailPlayer.contentDetailController.copyStateFrom(detailPlayer.mDetailVideoView.getController());
                detailPlayer.mDetailVideoView.setController(detailPlayer.contentDetailController);

                Utils.exitImmersiveMode((Activity) detailPlayer.getContext());

                // dragOffset is recomputed only when both original dimensions are known. Otherwise
                // the previous dragOffset is the animation's starting translation.
                if (detailPlayer.originalWidth > 0 && detailPlayer.originalHeight > 0) {
                    int tempHeight = Math.min(detailPlayer.scaledHeight, targetHeight);

                    int[] location = new int[2];
                    detailPlayer.mDetailVideoView.getLocationInWindow(location);
                    // Window top of the video, moved up by half the extra height the player gains.
                    // For example, the video at y=600 with height 400 and tempHeight 1000 gives
                    // 600 - 300 = 300.
                    int translateY = location[1] - (tempHeight - detailPlayer.contentVideo.videoInfo.videoHeight) / 2;

                    int posYOffset;
                    // Top gap of the video once fitted into the target height: zero when the
                    // capped height already equals it, else half the leftover. For example, target
                    // 2000, original 1080x1920 and screen width 1080 give scale min(1, 1.04) = 1
                    // and offset (2000 - 1920)/2 = 40.
                    if (tempHeight == targetHeight) {
                        posYOffset = 0;
                    } else {
                        float widthRatio = detailPlayer.screenWidth / (float) detailPlayer.originalWidth;
                        float heightRatio = targetHeight / (float) detailPlayer.originalHeight;
                        float scale = Math.min(widthRatio, heightRatio);
                        posYOffset = (int) ((targetHeight - (detailPlayer.originalHeight * scale)) / 2);
                    }
                    detailPlayer.dragOffset = translateY - posYOffset;
                }

                // Slides the player from dragOffset back to zero translation while it grows.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(detailPlayer, View.TRANSLATION_Y,
                        detailPlayer.dragOffset, 0.0F);

                // Fades the player background from transparent to opaque black. It joins the set
                // only when scaledHeight is below the target height.
                ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float animatedValue = (float) animation.getAnimatedValue();
                                detailPlayer.setBackgroundColor(Color.argb((int) (255 * animatedValue), 0, 0, 0));
                            }
                        }
                );

                // Only left and right are set, so every frame uses screenWidth as the width.
                final Rect r = new Rect();
                r.left = 0;
                r.right = detailPlayer.screenWidth;
                // Grows the height from the inline video height to targetHeight, resetting the
                // width on each frame.
                ValueAnimator va2 = ValueAnimator.ofInt(detailPlayer.contentVideo.videoInfo.videoHeight, targetHeight);
                va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        ViewGroup.LayoutParams layoutParams = detailPlayer.getLayoutParams();
                        layoutParams.height = (int) va.getAnimatedValue();
                        layoutParams.width = r.right - r.left;
                        detailPlayer.setLayoutParams(layoutParams);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                if (detailPlayer.scaledHeight >= targetHeight) {
                    animatorSet.playTogether(oa1, va2);
                } else {
                    animatorSet.playTogether(oa1, va, va2);
                }
                // Every chosen animator shares 150 ms, and the end listener pins translation at
                // exactly zero.
                animatorSet.setDuration(150L);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        detailPlayer.setTranslationY(0.0F);
                    }
                });
                animatorSet.start();
            }
        });

        videoView.mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        // Both callbacks show time left: the full duration when a duration arrives, and duration
        // minus progress on each tick.
        videoView.addProgressUpdateListener(new FrodoVideoView.OnVideoProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int duration) {
                durationText.setText(Utils.formatDuration(duration));
            }

            @Override
            public void onProgressChanged(int progress, int duration) {
                durationText.setText(Utils.formatDuration(duration - progress));
            }
        });
        // Fills the label at once from the current position instead of waiting for the first
        // progress callback.
        int seconds = (int) (videoView.getCurrentPosition() / 1000);
        durationText.setText(Utils.formatDuration(videoView.getDuration() - seconds));
    }
}
