/*
 * Manages one shared feed video player view that is moved, sized, shown and hidden as list items
 * take turns playing. The player is held weakly and must also be a View, because the manager casts
 * it to set translation, layout size and visibility. position doubles as the active flag: play
 * sets it to the span count passed in, and stop resets it to -1. getCurrentPosition and stop do
 * nothing while position is negative. The touch delegate forwards events only when the player is a
 * ContentDetailVideoPlayer.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.ad.FeedAdVideo;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.view.TouchDelegateRelativeLayout;

import java.lang.ref.WeakReference;

public class FeedVideoViewManager {
    /**
     * Held weakly so the manager does not keep a detached player view alive, which is why every
     * call rechecks get() for null.
     */
    public WeakReference<FeedVideoPlayerInterface> player;
    private int state = -1;

    /**
     * -1 means inactive; otherwise it holds the span count from the last play call or from
     * setPosition.
     */
    public int position = -1;
    private String videoUrl;
    private TouchDelegateRelativeLayout touchDelegateLayout;
    private TouchDelegateRelativeLayout.TouchDelegate touchDelegate = new TouchDelegateRelativeLayout.TouchDelegate() {
        @Override
        public final boolean handleTouchEvent(MotionEvent event) {
            // Returns true to consume the event only when it was forwarded, and false otherwise.
            if (player != null && player.get() != null && player.get() instanceof ContentDetailVideoPlayer) {
                ((ContentDetailVideoPlayer) player.get()).forwardTouchEvent(event);
                return true;
            }
            return false;
        }
    };

    public interface FeedVideoPlayerInterface {
        void onAttach();
        void play(long startPosition, String videoUrl, String previewUrl,
                  boolean continuousPlay, String xName, int spanCount,
                  String videoId, VideoInfo videoInfo, FeedAdVideo adVideo,
                  boolean autoPlay, boolean hideTimeLayout,
                  boolean isContentDetailMode, BaseAdVideoController.VideoPlayStateListener playStateListener);
        void resume();
        void stop();
        boolean isReleased();
        boolean isPlaying();
        boolean isPaused();
        AbstractVideoController getController();
        long getCurrentPosition();
        int getPlayState();
        String getVideoPath();
        void seekTo(int seconds, boolean seekComplete);
    }

    public final void setPlayer(FeedVideoPlayerInterface player) {
        if (player == null) {
            return;
        }
        // Players that are not Views are ignored, since later methods cast the player to View.
        if (!(player instanceof View)) {
            return;
        }
        this.player = new WeakReference<>(player);
        // A newly set player is told right away that it is attached.
        notifyAttached();
    }

    public final String getVideoPath() {
        if (player != null && player.get() != null) {
            return player.get().getVideoPath();
        }

        return null;
    }

    public final long getCurrentPosition() {
        // Returns 0 while inactive, even if a player exists.
        if (!isActive() || player == null || player.get() == null) {
            return 0;
        }
        return player.get().getCurrentPosition();
    }

    public final int getPlayState() {
        if (player != null && player.get() != null) {
            return player.get().getPlayState();
        }

        // -1 when there is no live player.
        return -1;
    }

    public final AbstractVideoController getController() {
        if (player != null && player.get() != null) {
            return player.get().getController();
        }

        return null;
    }

    public final void setOffsetY(int translationY) {
        // Translation is skipped for a released player.
        if (player != null && player.get() != null && !player.get().isReleased()) {
            ((View) player.get()).setTranslationY(translationY);
        }
    }

    public final void setSize(int width, int height) {
        if (player != null && player.get() != null) {
            // The view must already have layout params; the same object is changed and set back so
            // the view lays out again.
            ViewGroup.LayoutParams params = ((View) player.get()).getLayoutParams();
            params.width = width;
            params.height = height;
            ((View) player.get()).setLayoutParams(params);
        }
    }

    public final boolean hasPlayer() {
        return player != null && player.get() != null;
    }

    public final void play(long startPosition, String videoUrl, String previewUrl,
                           boolean continuousPlay, String xName, int spanCount,
                           String videoId, VideoInfo videoInfo, FeedAdVideo adVideo,
                           boolean autoPlay, boolean hideTimeLayout,
                           boolean isContentDetailMode, BaseAdVideoController.VideoPlayStateListener playStateListener) {
        // With no live, unreleased player nothing happens, and position keeps its old value.
        if (player == null || player.get() == null || player.get().isReleased()) {
            return;
        }
        this.videoUrl = videoUrl;
        // Storing spanCount as position makes the manager active.
        this.position = spanCount;

        // The view is made visible before playback starts.
        show();

        player.get().play(startPosition, videoUrl, previewUrl, continuousPlay,
                xName, spanCount, videoId, videoInfo, adVideo, autoPlay,
                hideTimeLayout, isContentDetailMode, playStateListener);
    }

    private void notifyAttached() {
        if (player != null && player.get() != null) {
            player.get().onAttach();
        }
    }

    public final void resume() {
        // Resumes only when the player reports it is playing.
        if (player != null && player.get() != null && player.get().isPlaying()) {
            player.get().resume();
        }
    }

    public final boolean isActive() {
        return position >= 0;
    }

    public final void show() {
        if (player != null && player.get() != null) {
            ((View) player.get()).setVisibility(View.VISIBLE);
        }
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void stop() {
        // An inactive manager skips stop, so calls after the first do nothing until play runs
        // again.
        if (player == null || player.get() == null || !isActive() ) {
            return;
        }
        // position is reset before the player stops, so isActive is already false while the
        // player's stop runs.
        position = -1;
        player.get().stop();
        // Checked again because the weak reference can be cleared at any time.
        if (player != null && player.get() != null) {
            ((View) player.get()).setVisibility(View.GONE);
        }

        // Clears the layout's delegate so the layout no longer forwards touches through this
        // manager.
        if (touchDelegateLayout != null) {
            touchDelegateLayout.touchDelegate = null;
            touchDelegateLayout = null;
        }
    }

    public final boolean isPlaying() {
        if (player != null && player.get() != null) {
            return player.get().isPlaying();
        }

        return false;
    }

    public final void seekTo(long pos, boolean seekComplete) {
        if (player != null && player.get() != null) {
            // pos / 1000 truncates toward zero, for example 12999 becomes 12 for the player's
            // seconds parameter.
            player.get().seekTo((int) (pos / 1000), seekComplete);
        }
    }
}
