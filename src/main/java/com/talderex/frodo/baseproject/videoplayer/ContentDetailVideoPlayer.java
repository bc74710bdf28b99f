/*
 * Embeds a video player in a content detail screen, with a drag-to-dismiss layout around it.
 * play() either starts a feed ad video with its own controller or sizes a content video to the
 * screen width. A content video then gets a ContentVideoController, censor overlays for clips
 * under review, and a drag listener that fades the black background. Dismissing animates the view
 * down to its inline size and clip, then exitFullScreen() restores portrait layout and rebuilds
 * the controller from the previous one's state. Most methods read contentVideo, videoInfo and the
 * controller that play() sets, so play() has to run first.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.AdVideoActivity;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdVideo;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.ContentVideo;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * A drag layout that also acts as the feed player interface and listens for full-screen toggles
 * from the video view. Full-screen state is read from the activity's requested orientation, not
 * from a stored flag.
 */
public class ContentDetailVideoPlayer extends VideoDragLayout implements OnSeekCompletionListener,
        FeedVideoViewManager.FeedVideoPlayerInterface,
        FrodoVideoView.OnToggleFullScreenListener {

    @BindView(R.id.detail_time_layout)
    public View mVideoFullLayout;

    @BindView(R.id.detail_sound)
    public ImageView mVideoSound;

    @BindView(R.id.detail_video_view)
    public FrodoVideoView mDetailVideoView;

    @BindView(R.id.ic_video_play)
    public ImageView mIcVideoPlay;

    @BindView(R.id.detail_time)
    public TextView mVideoTime;

    /**
     * Id of the clip handed to the controller, kept so exitFullScreen() can build a new controller
     * with the same id.
     */
    private String videoId;
    /**
     * Start position from play(). A value of zero or less means playback starts without a seek.
     */
    private long playPosition;
    /**
     * Gates dispatchTouchEvent(). It starts false, so children get no touches unless it is set or
     * events come in through forwardTouchEvent().
     */
    private boolean touchEnabled;
    /**
     * Copied from the VideoInfo so the controller rebuilt in exitFullScreen() gets the same flag.
     */
    private boolean shortVideoPlayed;

    @BindView(R.id.censor_cover)
    ImageView mCensorCover;

    @BindView(R.id.censor_title)
    TextView mCensorTitle;

    @BindView(R.id.video_cover_layout)
    View mVideoCoverLayout;

    /** The cover layout shown at the moment; the controller sets it when the layout changes. */
    public View currentCoverLayout;

    @BindView(R.id.video_detail_layout)
    DetailVideoLayout detailVideoLayout;

    /**
     * Controller for the current content video. It is replaced on each play and again in
     * exitFullScreen(), and stays null on the ad path.
     */
    private ContentVideoController contentVideoController;
    /**
     * Created in play() for content videos only, so callers check it for null before use.
     */
    OrientationHelper orientationHelper;
    ContentDetailController contentDetailController;

    /**
     * Native size passed to setVideo(). It comes from originalHeight and originalWidth when they
     * are positive, otherwise from the displayed size.
     */
    int originalHeight;
    int originalWidth;

    /**
     * Built fresh on each play() from its arguments; dismiss and exitFullScreen() read its
     * videoInfo height.
     */
    ContentVideo contentVideo;
    /**
     * Field initialisers run after super(context), so getContext() is already set here.
     */
    int screenWidth = UIUtils.getScreenWidth(getContext());
    /**
     * Current fade level of the black background, from 0 to 1, updated by drag progress. The
     * dismiss fade starts from this value.
     */
    float backgroundAlpha = 1.0F;
    /**
     * Height of the video when scaled to cover the screen width. Dismiss skips the background fade
     * when this reaches the window height.
     */
    int scaledHeight = 0;
    /**
     * Vertical offset restored by exitFullScreen() after the animation moves the view.
     */
    float translationOffset = 0F;
    /**
     * End value of the dismiss slide along Y.
     */
    int dragOffset = 0;
    /**
     * Held weakly so the player does not keep the listener alive. It is set only through
     * setDetailVideoFullScreenListener().
     */
    WeakReference<DetailVideoFullScreenListener> fullScreenListener;

    /**
     * Inflates the layout into this view and binds the fields, then hides the detail layout's own
     * video view and points it at this player's video view. Touch is gated off and dragChild
     * starts null, so no child can be dragged until onExitFullScreen() sets one.
     */
    public ContentDetailVideoPlayer(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_content_detail_video_player, this, true);
        ButterKnife.bind(this);
        touchEnabled = false;
        detailVideoLayout.frodoVideoView.setVisibility(GONE);
        detailVideoLayout.frodoVideoView = mDetailVideoView;
        dragChild = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Reports true while the activity requests a landscape orientation.
     */
    @Override
    public final boolean isReleased() {
        return isLandscape();
    }

    @Override
    public final void onSeekComplete() {
        // Nothing follows a finished seek here; the controller's progress updates continue.
    }

    @Override
    public final void onAttach() {

    }

    /**
     * Clearing dragChild stops the drag layout from moving any child while in full screen.
     */
    @Override
    public final void onEnterFullScreen() {
        dragChild = null;
    }

    @Override
    public final void onExitFullScreen() {
        // After full screen ends, the cover layout becomes the drag target again.
        dragChild = mVideoCoverLayout;
    }

    /**
     * Sizes the video view to the full screen width and to the height already computed in play(),
     * then shows it.
     */
    private void resizeVideoView(VideoInfo video) {
        ViewGroup.LayoutParams layoutParams = mDetailVideoView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = video.videoHeight;
        mDetailVideoView.setLayoutParams(layoutParams);
        mDetailVideoView.setVisibility(VISIBLE);
    }

    /**
     * Hides both censor views and the play icon together, which the ad path and the click handlers
     * rely on.
     */
    final void hideCensorViews() {
        mCensorCover.setVisibility(GONE);
        mCensorTitle.setVisibility(GONE);
        mIcVideoPlay.setVisibility(GONE);
    }

    /**
     * Drops every touch while touchEnabled is false. Returning false tells the parent the event
     * was not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Bypasses the touchEnabled gate by calling the base dispatch directly, so a caller can feed
     * events in even while normal touch is off. A null event is ignored.
     */
    public final void forwardTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new controller for this clip and attaches it before setVideo(), so the controller
     * is in place when the source loads.
     */
    private void playContentVideo(VideoInfo videoInfo, boolean autoStart, boolean fullScreen) {
        videoId = videoInfo.id;
        shortVideoPlayed = videoInfo.shortVideoPlayed;
        contentVideoController = new ContentVideoController((Activity) getContext(),
                this, contentVideo.id, videoInfo.id, mDetailVideoView,
                mVideoSound, mVideoTime, mVideoFullLayout, videoInfo.shortVideoPlayed);
        contentVideoController.fullscreen = fullScreen;
        contentVideoController.setAutoStart(autoStart);
        mDetailVideoView.setController(contentVideoController);
        mVideoSound.setVisibility(VISIBLE);
        // Stored positions are divided by 1000 before seeking, so 65000 becomes 65. The seek is
        // only issued when the controller's play() returns false.
        if (playPosition > 0) {
            int position = (int) (playPosition / 1000);
            if (!contentVideoController.play()) {
                mDetailVideoView.seekTo(position, autoStart);
            }
        }
        mDetailVideoView.setVideo("", videoInfo.coverUrl, videoInfo.videoUrl, originalHeight, originalWidth, videoInfo.fileSize);
    }

    /**
     * Entry point for each clip. Ad videos take the first branch and return early. Content videos
     * are sized, checked for review status, given a controller, and wired to drag-to-dismiss;
     * touch on the video view is turned off in every case.
     */
    @Override
    public final void play(long position, final String id, String adId, boolean isShortVideo, String uri, int feedPosition, String title, VideoInfo inreviewVideo, FeedAdVideo feedAdVideo, boolean isAdVideo, boolean playMeWhenReady, boolean zoomOnStart, BaseAdVideoController.VideoPlayStateListener videoPlayStateListener) {
        contentVideo = new ContentVideo();
        contentVideo.feedVideoPlayed = playMeWhenReady;
        contentVideo.id = id;
        contentVideo.adId = adId;
        contentVideo.title = title;
        contentVideo.uri = uri;
        contentVideo.isShortVideo = isShortVideo;
        contentVideo.videoInfo = inreviewVideo;
        contentVideo.feedAdVideo = feedAdVideo;
        contentVideo.isAdVideo = isAdVideo;

        // Ad videos are only set up in portrait. In landscape the method returns without touching
        // the views.
        if (isAdVideo) {
            if (!isLandscape()) {
                mVideoFullLayout.setVisibility(GONE);
                // Centres a narrower ad by padding half the gap on each side. With a screen width
                // of 1080 and a video width of 720 the gap is 360, so each side gets 180; a wider
                // video gets no padding.
                int paddingHor = screenWidth - inreviewVideo.videoWidth;
                if (paddingHor > 0) {
                    mDetailVideoView.setPadding(paddingHor / 2, 0, paddingHor / 2, 0);
                }
                mDetailVideoView.setVisibility(VISIBLE);
                hideCensorViews();
                FeedAdVideoController feedAdVideoController = new FeedAdVideoController((Activity) getContext(), mDetailVideoView, zoomOnStart, feedPosition);
                // The ad controller saves mute changes to preferences and reports play state to
                // the given listener.
                feedAdVideoController.saveMutePref = true;
                feedAdVideoController.setPlayStateListener(videoPlayStateListener);
                mDetailVideoView.setController(feedAdVideoController);
                mVideoSound.setVisibility(GONE);
                if (position > 0) {
                    int posi = (int) (position / 1000);
                    mDetailVideoView.seekTo(posi, playMeWhenReady);
                }
                mDetailVideoView.setVideo(title, inreviewVideo.coverUrl, inreviewVideo.videoUrl,
                        inreviewVideo.videoHeight, inreviewVideo.videoWidth, inreviewVideo.fileSize);
                // Tapping the ad opens the ad activity with the stored ad id, uri and title, plus
                // the ad video's URL, cover, size and data type.
                mDetailVideoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentVideo != null && contentVideo.feedAdVideo != null && contentVideo.isAdVideo) {
                            FeedAdVideo video = contentVideo.feedAdVideo;
                            FeedAd feedAd = new FeedAd();
                            feedAd.adId = contentVideo.adId;
                            feedAd.videoInfo = video;
                            AdVideoActivity.start((Activity) getContext(), contentVideo.adId, contentVideo.uri, video.videoUrl, contentVideo.title, video.coverUrl, 0L, video.fileSize, feedAd.getAdUrls(), video.dataType);
                        }
                    }
                });
            }
            return;
        }
        if (contentVideo != null) {
            contentVideo = contentVideo;
            playPosition = position;

            final VideoInfo videoInfo = contentVideo.videoInfo;
            // A positive original size is kept for setVideo(); otherwise the displayed size stands
            // in for it.
            if (videoInfo.originalHeight > 0) {
                originalHeight = videoInfo.originalHeight;
            } else {
                originalHeight = videoInfo.videoHeight;
            }

            if (videoInfo.originalWidth > 0) {
                originalWidth = videoInfo.originalWidth;
            } else {
                originalWidth = videoInfo.videoWidth;
            }

            float height = videoInfo.videoHeight;
            float width = videoInfo.videoWidth;
            // Fits the video to the screen width with the height ratio capped at 4:3. For a 1080
            // screen and a 720x1280 video, the ratio 1.78 is capped to 1.33, scaleW is 1.5 and
            // scaleH is 1.125. That gives scaledHeight 1920 and a view height of 1440. A zero size
            // falls back to a square of screen width.
            if (height != 0 && width != 0) {
                float heightRatio = height / width;
                heightRatio = heightRatio > 4.0F / 3 ? 4.0F / 3 : heightRatio;
                float scaleW = screenWidth / width;
                float scaleH = screenWidth * heightRatio / height;
                float scale = Math.max(scaleW, scaleH);
                scaledHeight = (int) (height * scale);
                height = screenWidth * heightRatio;
            } else {
                height = screenWidth;
            }

            // Overwrites the VideoInfo with the view size. Later steps and exitFullScreen() read
            // these fields, not the native size.
            videoInfo.videoHeight = (int) (height);
            videoInfo.videoWidth = screenWidth;

            // A clip that is not under audit plays at once, starting automatically only on Wi-Fi.
            if (!videoInfo.isAuditing()) {
                resizeVideoView(videoInfo);
                hideCensorViews();
                mVideoSound.setVisibility(VISIBLE);
                mVideoFullLayout.setVisibility(VISIBLE);

                if (NetworkUtils.isWifi(getContext())) {
                    playContentVideo(videoInfo, true, false);
                } else {
                    playContentVideo(videoInfo, false, false);
                }
            } else {
                mCensorCover.setVisibility(VISIBLE);
                mCensorCover.setBackgroundColor(getContext().getResources().getColor(R.color.black_transparent_60));
                setVisibility(VISIBLE);
                resizeVideoView(videoInfo);
                playContentVideo(videoInfo, false, true);
                if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_IN_REVIEW) {
                    mCensorCover.setVisibility(VISIBLE);
                    mCensorCover.setBackgroundColor(Res.getColor(R.color.black_transparent_60));
                    mCensorTitle.setText(videoInfo.alertText);
                    mCensorTitle.setVisibility(VISIBLE);
                    mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_BANNED) {
                    mCensorCover.setVisibility(VISIBLE);
                    mCensorCover.setBackgroundColor(Res.getColor(R.color.black_transparent_60));
                    mCensorTitle.setVisibility(VISIBLE);
                    mCensorTitle.setText(videoInfo.alertText);
                    mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_s_mgt100, 0, 0, 0);
                } else {
                    mCensorCover.setVisibility(GONE);
                    mCensorTitle.setVisibility(GONE);
                }

                mIcVideoPlay.setVisibility(VISIBLE);
                // Only the clip's own author can start an audited clip. Both the cover and the
                // play icon clear the controller's full-screen flag, remove the overlay and start
                // playback.
                if (contentVideo.author != null && Utils.isCurrentUserId(contentVideo.author.id)) {
                    playContentVideo(videoInfo, false, true);
                    mCensorCover.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDetailVideoView.getController() instanceof ContentVideoController) {
                                ContentVideoController videoController = (ContentVideoController) mDetailVideoView.getController();
                                videoController.fullscreen = false;
                            }
                            hideCensorViews();
                            mDetailVideoView.setVisibility(VISIBLE);
                            mVideoSound.setVisibility(VISIBLE);
                            mVideoFullLayout.setVisibility(VISIBLE);
                            mDetailVideoView.play();
                        }
                    });
                    mIcVideoPlay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDetailVideoView.getController() instanceof ContentVideoController) {
                                ContentVideoController videoController = (ContentVideoController) mDetailVideoView.getController();
                                videoController.fullscreen = false;
                            }
                            hideCensorViews();
                            mDetailVideoView.setVisibility(VISIBLE);
                            mVideoSound.setVisibility(VISIBLE);
                            mVideoFullLayout.setVisibility(VISIBLE);
                            mDetailVideoView.play();
                        }
                    });
                }
            }

            mDetailVideoView.setOnToggleFullScreenListener(this);
            // Drag progress fades the background toward transparent. isToggleFullScreen blocks
            // further fading once a dismiss has begun, and a cancel restores solid black.
            setDragListener(new DragListener() {
                boolean isToggleFullScreen = false;

                @Override
                public void onDragStart() {
                    isToggleFullScreen = false;

                    // Shows the player controls when a drag starts during playback.
                    if (mDetailVideoView.mVideoView.isPlaying()) {
                        mDetailVideoView.getController().updateControlsVisibility(true);
                    }
                }

                @Override
                public void onDragProgress(float fractionScreen) {
                    if (!isToggleFullScreen) {
                        backgroundAlpha = fractionScreen;
                        // Maps the drag fraction to the alpha channel, so 0.5 gives alpha 127 on
                        // black.
                        setBackgroundColor(Color.argb((int) (255 * (fractionScreen)), 0, 0, 0));
                    }
                }

                @Override
                public void onDragCancel() {
                    isToggleFullScreen = false;
                    backgroundAlpha = 1.0F;
                    setBackgroundColor(Color.BLACK);
                }

                @Override
                public void onDismiss() {
                    isToggleFullScreen = true;
                    dismissDetail();
                }
            });

            setBackgroundColor(Color.BLACK);
            // Registers the orientation helper but leaves its listener disabled, so rotating the
            // device does not switch modes until something enables it.
            orientationHelper = new OrientationHelper(mDetailVideoView, null);
            orientationHelper.startListening(getContext());
            orientationHelper.orientationListener.disable();
        }

        mDetailVideoView.setTouchEnabled(false);
    }

    @Override
    public long getCurrentPosition() {
        return mDetailVideoView.getCurrentPosition();
    }

    @Override
    public final void seekTo(int pos, boolean autoPlay) {
        if (contentVideoController != null) {
            contentVideoController.seekTo(pos, autoPlay);
        }
    }


    /**
     * Calls pause on the video view with flags false and true, and keeps the orientation listener
     * disabled.
     */
    @Override
    public final void resume() {
        mDetailVideoView.pause(false, true);
        if (orientationHelper != null) {
            orientationHelper.orientationListener.disable();
        }
    }

    /**
     * Hands the return from background to the controller; it does nothing before a content video
     * has played.
     */
    public final void resumePlayback() {

        if (contentVideoController != null) {
            contentVideoController.resumeFromBackground();
        }
    }

    /**
     * Returns -1 when no content controller exists, for example after an ad play.
     */
    @Override
    public int getPlayState() {
        if (contentVideoController != null) {
            return contentVideoController.getPlayState2();
        }
        return -1;
    }

    /**
     * Mutes before resetting the player, so no audio is heard while it resets.
     */
    @Override
    public final void stop() {
        mDetailVideoView.setMute(true);
        mDetailVideoView.resetPlayer(true);
    }

    /**
     * In landscape this starts the dismiss path and returns true, so the caller learns the event
     * was consumed. In portrait it returns false and does nothing.
     */
    @Override
    public final boolean isPaused() {
        if (isLandscape()) {
            animateDismiss(0);
            return true;
        }
        return false;
    }

    @Override
    public AbstractVideoController getController() {
        return contentVideoController;
    }

    @Override
    public final boolean isPlaying() {
        return mDetailVideoView.mVideoView.isPlaying();
    }

    /**
     * Returns null before a content video has played.
     */
    @Override
    public String getVideoPath() {
        if (contentVideoController != null) {
            return contentVideoController.getOriginalUrl();
        }
        return null;
    }

    public String getVideoId() {
        return videoId;
    }

    public FrodoVideoView getVideoView() {
        return mDetailVideoView;
    }

    /**
     * Reports zero unless the view is VISIBLE, so an INVISIBLE or GONE player takes no space in
     * the caller's measurements.
     */
    public int getVideoHeight() {
        if (getVisibility() == VISIBLE) {
            return getHeight();
        } else {
            return 0;
        }
    }

    public final void dismissDetail() {
        animateDismiss(0);
    }

    /**
     * In landscape it leaves full screen at once. In portrait it runs a 150 ms animation that
     * slides the view down, shrinks a centred clip from the window height to the inline video
     * height, and may fade the background. Both end and cancel call exitFullScreen(), so the
     * layout is restored even if the animation is interrupted.
     */
    private void animateDismiss(final int thresholdDistance) {
        if (isLandscape()) {
            exitFullScreen();
        } else {
            detailVideoLayout.setVisibility(INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(backgroundAlpha, 0F);
            backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
                }
            });
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, +dragOffset);
            // thresholdDistance lowers the starting clip height. dismissDetail() passes 0, so the
            // clip starts at the full window height.
            final int decorHeight = ((Activity) (getContext())).getWindow().getDecorView().getHeight() - thresholdDistance;

            ValueAnimator heightAnimator = ValueAnimator.ofInt(decorHeight, contentVideo.videoInfo.videoHeight);
            final Rect clipRect = new Rect();
            clipRect.left = 0;
            clipRect.right = screenWidth;
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Keeps the clip centred vertically. For a window height of 2000 and a video
                    // height of 1440 the clip ends with top 280 and bottom 1720.
                    clipRect.top = (decorHeight - value) / 2;
                    clipRect.bottom = clipRect.top + value;
                    setClipBounds(clipRect);
                }
            });

            // When the covering height already fills the window, the background fade is left out
            // and only the slide and clip run.
            if (scaledHeight >= decorHeight) {
                animatorSet.playTogether(translationAnimator, heightAnimator);
            } else {
                animatorSet.playTogether(translationAnimator, backgroundAnimator, heightAnimator);
            }

            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    exitFullScreen();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    exitFullScreen();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Restores the inline portrait player. It clears the clip, sizes the view to screen width by
     * the computed video height, and swaps in a new controller bound to the old one with the same
     * play state. It then forces portrait, enters immersive mode, restores the Y offset and
     * applies the saved mute preference. contentVideo must already be set by play().
     */
    public final void exitFullScreen() {
        setClipBounds(null);
        if (orientationHelper != null) {
            orientationHelper.orientationListener.disable();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = screenWidth;
        params.height = contentVideo.videoInfo.videoHeight;
        setLayoutParams(params);

        dragChild = null;
        mVideoSound.setVisibility(VISIBLE);
        mVideoFullLayout.setVisibility(VISIBLE);

        detailVideoLayout.setVisibility(GONE);

        contentVideoController = new ContentVideoController((Activity) getContext(),
                this, contentVideo.id, videoId, mDetailVideoView,
                mVideoSound, mVideoTime, mVideoFullLayout, shortVideoPlayed);

        // Binding to the old controller before attaching the new one lets it take over the current
        // session; the play state is copied last.
        contentVideoController.bindController(mDetailVideoView.getController());
        mDetailVideoView.setController(contentVideoController);
        contentVideoController.setPlayState(mDetailVideoView.getPlayState());

        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.enterImmersiveMode((Activity) getContext());
        setTranslationY(translationOffset);
        if (fullScreenListener != null && fullScreenListener.get() != null) {
            fullScreenListener.get();
        }
        // Reads the saved mute preference, defaulting to unmuted. When muted, audio focus is given
        // up so other apps can play.
        boolean mute = PrefUtils.getBoolean2(getContext(), "key_video_player_mute", false);
        mDetailVideoView.setMute(mute);
        if (mute) {
            mDetailVideoView.getController().abandonAudioFocus();
        }
    }

    /**
     * Compares the requested orientation, not the current one, so the result changes as soon as a
     * request is made. Both landscape directions count.
     */
    private boolean isLandscape() {
        return ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /**
     * A null listener is ignored and leaves any earlier listener in place.
     */
    public void setDetailVideoFullScreenListener(DetailVideoFullScreenListener fullScreenListener) {
        if (fullScreenListener != null) {
            this.fullScreenListener = new WeakReference<>(fullScreenListener);
        }
    }

    public interface DetailVideoFullScreenListener {

    }

    /**
     * Fades the player's background on black, from the animated float alpha between 0 and 1, in
     * the same way as the inline fade in animateDismiss().
     */
    static class BackgroundFadeListener implements ValueAnimator.AnimatorUpdateListener {

        final ContentDetailVideoPlayer player;


        BackgroundFadeListener(ContentDetailVideoPlayer videoplayer) {
            super();
            player = videoplayer;
        }

        public void onAnimationUpdate(ValueAnimator valueanimator) {
            float alpha = ((Float) valueanimator.getAnimatedValue()).floatValue();
            player.setBackgroundColor(Color.argb((int) (255F * alpha), 0, 0, 0));
        }
    }

    /**
     * Clips the player to a band of the animated height centred in the given total height. With a
     * total of 2000 and a value of 1440, top is 280 and bottom 1720.
     */
    static class CenteredClipListener implements ValueAnimator.AnimatorUpdateListener {

        final ContentDetailVideoPlayer player;
        final Rect clipRect;
        final int height;

        CenteredClipListener(ContentDetailVideoPlayer videoplayer, Rect rect, int decorHeight) {
            super();
            player = videoplayer;
            clipRect = rect;
            height = decorHeight;
        }

        public void onAnimationUpdate(ValueAnimator valueanimator) {
            int value = ((Integer) valueanimator.getAnimatedValue()).intValue();
            clipRect.top = (height - value) / 2;
            clipRect.bottom = clipRect.top + value;
            player.setClipBounds(clipRect);
        }
    }

    /**
     * Resets the player after an animation ends or is cancelled. It clears translation and clip,
     * restores black, updates the orientation listener, unmutes, and requests audio focus when the
     * mute preference is set.
     */
    static class DismissResetListener implements Animator.AnimatorListener {

        final ContentDetailVideoPlayer player;


        DismissResetListener(ContentDetailVideoPlayer videoplayer) {

            super();
            player = videoplayer;
        }

        public void onAnimationCancel(Animator animator) {
            player.setTranslationY(0F);
            player.setBackgroundColor(Color.BLACK);
            player.setClipBounds(null);
            if(player.orientationHelper != null) {
                player.orientationHelper.updateListenerState();
            }
            player.mDetailVideoView.setMute(false);
            if(PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false)) {
                player.mDetailVideoView.getController().requestAudioFocus();
            }
        }

        public void onAnimationEnd(Animator animator) {
            player.setTranslationY(0F);
            player.setBackgroundColor(Color.BLACK);
            player.setClipBounds(null);
            if(player.orientationHelper != null) {
                player.orientationHelper.updateListenerState();
            }
            player.mDetailVideoView.setMute(false);
            if(PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false)) {
                player.mDetailVideoView.getController().requestAudioFocus();
            }
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }
    }
}
