/*
 * Controls the full-screen detail video that the header's fullscreen button installs on a
 * StatusDetailVideoPlayer. It first takes over the header controller's URL, duration and play
 * state through copyPlaybackState, and setupControls then rebuilds the controls from that copied
 * playState. Entering fullscreen swaps the player's layout width and height, and exiting restores
 * the saved size, so enterFullScreen must run before exitFullScreen for the saved values to be
 * set.
 */
package com.talderex.frodo.status.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.videoplayer.AbstractVideoController;
import com.talderex.frodo.baseproject.videoplayer.DetailVideoController;
import com.talderex.frodo.baseproject.videoplayer.DetailVideoLayout;
import com.talderex.frodo.baseproject.videoplayer.VideoPlayerCacheManager;
import com.talderex.frodo.status.view.StatusDetailVideoPlayer;

public class StatusDetailController extends DetailVideoController {

    /**
     * The player whose taps, layout and dismissal this controller handles.
     */
    StatusDetailVideoPlayer player;
    private int savedWidth;
    private int savedHeight;

    public StatusDetailController(Activity activity, StatusDetailVideoPlayer player, boolean muted, DetailVideoLayout videoLayout) {
        super(activity, muted, videoLayout);
        this.player = player;
    }

    /**
     * Must run before setupControls, which reads playState to choose the initial controls.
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
    public final void setupControls() {
        super.setupControls();

        // Tapping anywhere on the player toggles the controls.
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        videoLayout.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape, close leaves fullscreen and restores the player's layout;
                // otherwise it dismisses the player.
                if (isLandscape()) {
                    exitFullScreen(false);
                    player.restoreLayout();
                } else {
                    player.dismiss();
                }
            }
        });

        // Don't release video view on detach. We will reuse it later
        videoView.setReleaseOnDetachFromWindow(false);

        // State 4 shows the paused controls; any other state hides them.
        if (playState == 4) {
            setPlaybackState(false, false);
        } else {
            updateControlsVisibility(false);
        }

        // Refreshes the buffer and progress displays from the view's current position, taken in
        // seconds, and its duration.
        onBufferUpdate(videoView.getDuration());
        onProgressUpdate((int) (videoView.getCurrentPosition() / 1000), videoView.getDuration());

        // Seek bars are bound only when playState is not 0.
        if (playState != 0) {
            bindSeekBars();
        }

        applyVideoSize(false);
    }

    @Override
    public final boolean canRotate() {
        return false;
    }

    @Override
    public final void enterFullScreen(boolean landscape) {
        super.enterFullScreen(landscape);
        // The current size is saved, then written back swapped; a 1080x1920 player becomes 1920
        // wide and 1080 high.
        savedWidth = player.getWidth();
        savedHeight = player.getHeight();
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.height = savedWidth;
        params.width = savedHeight;
        player.setLayoutParams(params);
    }

    @Override
    public final void exitFullScreen(boolean animate) {
        super.exitFullScreen(animate);
        ViewGroup.LayoutParams params = player.getLayoutParams();
        // Restores the size saved by enterFullScreen.
        params.height = savedHeight;
        params.width = savedWidth;
        player.setLayoutParams(params);
    }
}
