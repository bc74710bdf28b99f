/*
 * A video header for a status detail screen that can be dragged to dismiss. It inflates its own
 * layout, binds the child views, and plays video through a FrodoVideoView driven by a
 * HeaderVideoController. Touches reach the view only while touchEnabled is set, or when a caller
 * hands them in through forwardTouchEvent. bindVideo reads status.id, so status must be set before
 * it runs; it also stores the video id and shortVideoPlayed, which restoreLayout later uses to
 * build a fresh controller. Leaving full screen goes through dismiss: it animates translation,
 * background alpha and a shrinking clip, then restoreLayout resets size, orientation, immersive
 * mode and mute.
 */
package com.talderex.frodo.status.view;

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

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.DetailVideoController;
import com.talderex.frodo.baseproject.videoplayer.DetailVideoLayout;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.videoplayer.OrientationHelper;
import com.talderex.frodo.baseproject.videoplayer.VideoDragLayout;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.widget.HeaderVideoController;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * Listens to the video view's full-screen toggles and swaps the inherited dragChild between null
 * and the cover layout.
 */
public class StatusDetailVideoPlayer extends VideoDragLayout implements FrodoVideoView.OnToggleFullScreenListener {

    @BindView(R.id.censor_cover)
    public ImageView mCensorCover;
    @BindView(R.id.censor_title)
    public TextView mCensorTitle;
    public OrientationHelper orientationHelper;
    private HeaderVideoController videoController;
    @BindView(R.id.detail_video_view)
    public FrodoVideoView mDetailVideoView;
    @BindView(R.id.detail_sound)
    public ImageView mVideoSound;
    @BindView(R.id.detail_time_layout)
    public View mVideoFullLayout;
    @BindView(R.id.detail_time)
    public TextView mVideoTime;
    @BindView(R.id.video_cover_layout)
    public View mVideoCoverLayout;
    @BindView(R.id.ic_video_play)
    public ImageView mIcVideoPlay;
    @BindView(R.id.video_detail_layout)
    public DetailVideoLayout detailVideoLayout;
    /**
     * Field initializers run after super(context) and before the constructor body, so getContext
     * and getResources are already usable here.
     */
    public int screenWidth = UIUtils.getScreenWidth(getContext());
    public int contentWidth = screenWidth - getResources()
            .getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right) * 2;
    float imageSpacing = getResources().getDimension(R.dimen.status_view_image_grid_spacing);
    public int imageGridWidth = (int) (contentWidth - imageSpacing * 2);
    /**
     * Example: a screen 1080 wide with 30 padding per side gives contentWidth 1020; spacing 10
     * leaves a grid of 1000, and integer division gives imageSize 333.
     */
    public int imageSize = imageGridWidth / 3;
    /**
     * Passed to setVideo in bindVideo. Nothing in this class assigns them, so they stay 0 unless
     * set from outside.
     */
    public int videoWidth;
    public int videoHeight ;
    public Status status;
    private String videoId;
    /**
     * bindVideo divides this by 1000 before seeking, so 12500 becomes 12. It seeks only when the
     * value is above zero.
     */
    public long playPosition;
    private boolean shortVideoPlayed;
    /**
     * While false, dispatchTouchEvent drops every touch, and only forwardTouchEvent can deliver
     * one.
     */
    public boolean touchEnabled = false;
    /**
     * The last drag progress, from 0 to 1, set by DismissDragListener. The dismiss fade starts
     * from this value.
     */
    float dragAlpha = 1.0f;
    /**
     * animateDismiss compares this with the window's decor height and skips the background fade
     * when it is at least that tall.
     */
    public int dragOffset = 0;
    /**
     * Put back as the translation by restoreLayout once the dismiss ends.
     */
    public float savedTranslationY = 0;
    /**
     * The end value of the translation animation in animateDismiss, which starts from 0.
     */
    public int dismissTranslationY = 0;
    /**
     * Held weakly so the listener can be collected. Only onFullScreenExited is called here, from
     * restoreLayout.
     */
    public WeakReference<DetailVideoFullScreenListener> fullScreenListener;
    /**
     * Told when the inline video opens full screen from its button.
     */
    public WeakReference<DetailListener> detailListenerRef;
    /**
     * The layout that takes the drag while the video is shown full screen.
     */
    public View activeLayout;
    /**
     * Sizes of this view and of its parent from the last layout; the full-screen animation
     * starts from them.
     */
    public int viewWidth;
    /**
     * The parent's height, taken in onLayout. It keeps its old value when the parent is not a
     * View.
     */
    public int containerHeight;
    public float startTranslationY;
    /**
     * The status whose video is bound.
     */
    public Status videoItem;

    public StatusDetailVideoPlayer(Context context) {
        super(context);

        // With attachToRoot true the layout becomes this view's child, so ButterKnife can then
        // find the bound ids under this.
        LayoutInflater.from(getContext()).inflate(R.layout.view_status_detail_video_player, this, true);
        ButterKnife.bind(this);
        // Hides the layout's own video view and points detailVideoLayout at this player's video
        // view, so both work on one player.
        detailVideoLayout.frodoVideoView.setVisibility(View.GONE);
        detailVideoLayout.frodoVideoView = mDetailVideoView;

        // Starts with no drag child. onExitFullScreen later sets it to the cover layout.
        dragChild = null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width and parent height are refreshed on every layout pass, so they match the last
        // measured size.
        viewWidth = r - l;
        if (getParent() instanceof View) {
            containerHeight = ((View) getParent()).getHeight();
        }
    }

    @Override
    public final void onEnterFullScreen() {
        dragChild = null;
    }

    @Override
    public final void onExitFullScreen() {
        dragChild = mVideoCoverLayout;
    }

    /**
     * Sets the width to the screen width and the height to videoInfo.videoHeight. getLayoutParams
     * must not be null, so call this only after the view has been added to a parent.
     */
    public void updateVideoSize(VideoInfo videoInfo) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = screenWidth;
        lp.height = videoInfo.videoHeight;
        setLayoutParams(lp);
        mDetailVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the censor cover, the censor title and the play icon. Both click listeners call it
     * just before playback starts.
     */
    public void init() {
        mCensorCover.setVisibility(GONE);
        mCensorTitle.setVisibility(GONE);
        mIcVideoPlay.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) return super.dispatchTouchEvent(ev);
        // Returning false reports the touch as not handled, so it goes back up to the parent and
        // no child sees it.
        return false;
    }

    /**
     * Calls the superclass dispatch directly, so the touchEnabled gate is skipped. A null event is
     * ignored.
     */
    public final void forwardTouchEvent(MotionEvent ev) {
        if (ev == null) return;
        super.dispatchTouchEvent(ev);
    }

    /**
     * Needs status to be set, since it reads status.id. The new controller is attached before
     * seeking and before setVideo, so both calls act under it.
     */
    public void bindVideo(final VideoInfo videoInfo, boolean autoPlay, boolean inList) {
        videoId = videoInfo.id;
        // Keeps the bound status in videoItem alongside the video id.
        videoItem = status;
        shortVideoPlayed = videoInfo.shortVideoPlayed;
        videoController = new HeaderVideoController(
                (Activity) getContext(), this,
                status.id, videoInfo.id,
                mDetailVideoView, mVideoSound, mVideoTime, mVideoFullLayout, videoInfo.shortVideoPlayed);
        videoController.isCompact = inList;
        videoController.setAutoStart(autoPlay);
        mDetailVideoView.setController(videoController);

        // Seeks only when a position was saved and the new controller is not muted; otherwise
        // playback starts from the beginning.
        if (playPosition > 0 && !videoController.isMuted()) {
            mDetailVideoView.seekTo((int) (playPosition / 1000), autoPlay);
        }

        mDetailVideoView.setVideo("", videoInfo.coverUrl, videoInfo.videoUrl, videoWidth, videoHeight, videoInfo.fileSize);
    }

    /**
     * Does nothing while no controller exists, which is the case until bindVideo has run.
     */
    private void stopHeaderVideo() {
        if (videoController != null) {
            videoController.startPlaying();
        }
    }

    /**
     * Mutes and then resets the player. ResetAnimatorListener unmutes it again when its animation
     * ends.
     */
    public final void prepareDrag() {
        mDetailVideoView.setMute(true);
        mDetailVideoView.resetPlayer(true);
    }

    public final void cancelDrag() {
        mDetailVideoView.pause(false, true);
        // orientationHelper is a public field that nothing here assigns, so every use checks it
        // for null.
        if (orientationHelper != null) {
            orientationHelper.orientationListener.disable();
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public FrodoVideoView getVideoView() {
        return mDetailVideoView;
    }

    public int getVideoHeight() {
        // Reports 0 when the view is GONE or INVISIBLE, so callers leave no space for a hidden
        // player.
        return this.getVisibility() == VISIBLE ? getHeight() : 0;
    }

    public final void dismiss() {
        animateDismiss(0);
    }

    private void animateDismiss(final int endAction) {
        // When landscape has been requested, the animation is skipped and the layout is restored
        // at once.
        if (isLandscape()) {
            restoreLayout();
            return;
        }
        // The detail layout is hidden first, so only this view's own background, translation and
        // clip animate.
        detailVideoLayout.setVisibility(INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        // Fades the black background from dragAlpha to 0. For example, a dragAlpha of 0.6 starts
        // at alpha 153 and ends at 0.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(dragAlpha, 0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setBackgroundColor(Color.argb((int) (255 * value), 0, 0, 0));
            }

        });

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, dismissTranslationY);

        // The clip shrinks from the full decor height to the video height and stays centred
        // vertically. With a decor of 2000 and a video of 600, it ends with top 700 and bottom
        // 1300.
        int decorHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();
        ValueAnimator clipAnimator = ValueAnimator.ofInt(decorHeight, status.videoInfo.videoHeight);
        final Rect clipRect = new Rect();
        clipRect.left = 0;
        clipRect.right = screenWidth;
        final int finalDecorHeight = decorHeight;
        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int cb = (int) animation.getAnimatedValue();
                clipRect.top = (finalDecorHeight - cb) / 2;
                clipRect.bottom = clipRect.top + cb;
                setClipBounds(clipRect);
            }
        });

        // When the drag already went as far as the decor height, the background fade is left out
        // and only the translation and clip run.
        if (dragOffset >= decorHeight) {
            animatorSet.playTogether( translationYAnimator, clipAnimator);
        } else {
            animatorSet.playTogether(translationYAnimator,  alphaAnimator, clipAnimator);
        }

        animatorSet.setDuration(150);
        // restoreLayout runs on both end and cancel, so the layout is reset even when the
        // animation is interrupted.
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                restoreLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                restoreLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Needs status and status.videoInfo to be set, since it reads the video height.
     */
    public final void restoreLayout() {
        // Clearing the clip and resizing to the screen width by the video height undoes what
        // animateDismiss changed.
        setClipBounds(null);
        if (orientationHelper != null) {
            orientationHelper.orientationListener.disable();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = screenWidth;
        lp.height = status.videoInfo.videoHeight;
        setLayoutParams(lp);

        dragChild = null;
        mVideoSound.setVisibility(View.VISIBLE);
        mVideoFullLayout.setVisibility(View.VISIBLE);
        detailVideoLayout.setVisibility(GONE);
        // Builds a fresh inline controller from the id and flag saved in bindVideo. Its playback
        // state is copied from the current controller before it replaces it, because after
        // setController, getController returns the new one.
        HeaderVideoController detailVideoController = new HeaderVideoController(
                (Activity) getContext(), this,
                status.id, videoId,
                mDetailVideoView, mVideoSound, mVideoTime, mVideoFullLayout, shortVideoPlayed);
        detailVideoController.copyPlaybackState(mDetailVideoView.getController());
        mDetailVideoView.setController(detailVideoController);
        // Pushes the player's current state into the new controller so its controls match what is
        // playing.
        detailVideoController.onPlaybackStateChanged(mDetailVideoView.getPlayState());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.enterImmersiveMode((Activity) getContext());
        setTranslationY(savedTranslationY);
        if(fullScreenListener != null && fullScreenListener.get() != null) {
            fullScreenListener.get().onFullScreenExited();
        }

        // Applies the saved mute preference, which defaults to false. When muted, audio focus is
        // released.
        boolean mute = PrefUtils.getBoolean2(getContext(), "key_video_player_mute", false);
        mDetailVideoView.setMute(mute);
        if (mute) {
            mDetailVideoView.getController().abandonAudioFocus();
        }
    }

    public void setDetailVideoFullScreenListener(DetailVideoFullScreenListener listener) {
        // A null listener is ignored, and the earlier one is kept.
        if (listener != null) {
            fullScreenListener = new WeakReference<>(listener);
        }
    }

    public final void handleBackPress() {

        // Immersive mode is left only when the attached controller is a DetailVideoController.
        if (mDetailVideoView.getController() instanceof DetailVideoController) {
            Utils.exitImmersiveMode((Activity) getContext());
        }
        // While the video is being audited and the inline controller is compact, back press does
        // nothing more.
        if (isAuditingBlocked()) {
            return;
        }
        mDetailVideoView.resumeIfPaused();
        stopHeaderVideo();
    }

    private boolean isVideoAuditing() {
        return status != null && status.videoInfo != null && status.videoInfo.isAuditing();
    }

    /**
     * True only when the controller is a HeaderVideoController in compact mode and the status
     * video reports that it is being audited.
     */
    private boolean isAuditingBlocked() {
        if (!(mDetailVideoView.getController() instanceof HeaderVideoController)) {
            return false;
        }
        return isVideoAuditing() && ((HeaderVideoController) mDetailVideoView.getController()).isCompact;
    }

    /**
     * Checks only the requested orientation, and only the two landscape constants. For example,
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE does not count.
     */
    private boolean isLandscape() {
        Activity activity = (Activity) getContext();
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    public interface DetailListener {
        void onShowDetail();
    }

    public interface DetailVideoFullScreenListener {
        void onFullScreenEntered();
        void onFullScreenExited();
    }

    /**
     * dragging is set once a dismiss has started, so later progress callbacks stop repainting the
     * background while the dismiss animation runs.
     */
    public static class DismissDragListener implements VideoDragLayout.DragListener {
        final  StatusDetailVideoPlayer player;
        boolean dragging;

        public DismissDragListener(StatusDetailVideoPlayer player) {
            this.player = player;
            this.dragging = false;
        }

        @Override
        public final void onDragStart() {
            this.dragging = false;
            // If the video is playing when a drag starts, its controls are shown.
            if (player.mDetailVideoView.mVideoView.isPlaying()) {
                player.mDetailVideoView.getController().updateControlsVisibility(true);
            }
        }

        @Override
        public final void onDismiss() {
            this.dragging = true;
            player.dismiss();
        }

        @Override
        public final void onDragProgress(float progress) {
            if (!this.dragging) {
                player.dragAlpha = progress;
                // Progress maps straight to black background alpha; for example, 0.5 gives 127.
                player.setBackgroundColor(Color.argb((int) (255.0f * progress), 0, 0, 0));
            }
        }

        @Override
        public final void onDragCancel() {
            // A cancelled drag puts back full opacity and a solid black background.
            this.dragging = false;
            player.dragAlpha = 1.0f;
            player.setBackgroundColor(Color.BLACK);
        }
    }

    public static class PlayClickListener implements View.OnClickListener {
        final StatusDetailVideoPlayer player;

        public PlayClickListener(StatusDetailVideoPlayer player) {
            this.player = player;
        }

        /**
         * Clears compact mode on the inline controller, so isAuditingBlocked returns false
         * afterwards. It then hides the overlays through init, shows the player views and starts
         * playback.
         */
        @Override
        public void onClick(View v) {
            if (player.mDetailVideoView.getController() instanceof HeaderVideoController) {
                ((HeaderVideoController) player.mDetailVideoView.getController()).isCompact = false;
            }
            this.player.init();
            player.mDetailVideoView.setVisibility(View.VISIBLE);
            player.mVideoSound.setVisibility(View.VISIBLE);
            player.mVideoFullLayout.setVisibility(View.VISIBLE);
            player.mDetailVideoView.play();
        }
    }

    public static class OtherPlayClickListener implements View.OnClickListener {
        final StatusDetailVideoPlayer player;

        public OtherPlayClickListener(StatusDetailVideoPlayer player) {
            this.player = player;
        }

        /**
         * Does the same as PlayClickListener.
         */
        @Override
        public void onClick(View v) {
            if (player.mDetailVideoView.getController() instanceof HeaderVideoController) {
                ((HeaderVideoController) player.mDetailVideoView.getController()).isCompact = false;
            }
            this.player.init();
            player.mDetailVideoView.setVisibility(View.VISIBLE);
            player.mVideoSound.setVisibility(View.VISIBLE);
            player.mVideoFullLayout.setVisibility(View.VISIBLE);
            player.mDetailVideoView.play();
        }
    }

    public static class BackgroundFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final StatusDetailVideoPlayer player;

        public BackgroundFadeUpdateListener(StatusDetailVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            player.setBackgroundColor(Color.argb((int) (255 * value), 0, 0, 0));
        }

    }

    public static class ClipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final Rect clipRect;
        final int decorHeight;
        final StatusDetailVideoPlayer player;

        public ClipUpdateListener(StatusDetailVideoPlayer player, Rect rect, int decorHeight) {
            this.player = player;
            this.clipRect = rect;
            this.decorHeight = decorHeight;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int clipHeight = (int) animation.getAnimatedValue();
            clipRect.top = (decorHeight - clipHeight) / 2;
            clipRect.bottom = clipRect.top + clipHeight;
            player.setClipBounds(clipRect);
        }

    }

    public static class ResetAnimatorListener implements Animator.AnimatorListener {
        final StatusDetailVideoPlayer player;

        public ResetAnimatorListener(StatusDetailVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            player.setTranslationY(0);
            player.setBackgroundColor(Color.BLACK);
            player.setClipBounds(null);
            if (player.orientationHelper != null) {
                player.orientationHelper.updateListenerState();
            }
            player.mDetailVideoView.setMute(false);
            boolean mute = PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false);
            if (mute) {
                player.mDetailVideoView.getController().requestAudioFocus();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            player.setTranslationY(0);
            player.setBackgroundColor(Color.BLACK);
            player.setClipBounds(null);
            if (player.orientationHelper != null) {
                player.orientationHelper.updateListenerState();
            }
            player.mDetailVideoView.setMute(false);
            boolean mute = PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false);
            if (mute) {
                player.mDetailVideoView.getController().requestAudioFocus();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
