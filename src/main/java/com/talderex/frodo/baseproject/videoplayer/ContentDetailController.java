/*
 * Plays video inside a content detail screen, taking over the playback state of another controller
 * and wiring the player's tap and close actions. In full screen it swaps the player's width and
 * height and restores them on exit. Rotation never toggles immersive mode.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.view.ViewGroup;

public class ContentDetailController extends DetailVideoController {
    private int savedWidth2;
    private int savedHeight2;
    ContentDetailVideoPlayer player;

    public ContentDetailController(Activity activity, ContentDetailVideoPlayer videoPlayer, boolean autoStart, DetailVideoLayout layout) {
        super(activity, autoStart, layout);
        player = videoPlayer;
    }

    /**
     * Copies the URL, size, duration, flags and playState from another controller, re-deriving the
     * proxy URL from this controller's own cacheEnabled.
     */
    public final void copyStateFrom(AbstractVideoController controller) {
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
    public final void setupControls() {
        super.setupControls();
        player.setOnClickListener(v -> toggleControls());
        // In landscape, close leaves full screen both here and in the player; otherwise it
        // dismisses the detail.
        videoLayout.close.setOnClickListener(v -> {
            if (isLandscape()) {
                exitFullScreen(false);
                player.exitFullScreen();
            } else {
                player.dismissDetail();
            }

        });
        // A paused source (state 4) shows paused controls; any other state hides them.
        if (playState == 4) {
            setPlaybackState(false, false);
        } else {
            updateControlsVisibility(false);
        }

        onBufferUpdate(videoView.getDuration());
        onProgressUpdate((int) (videoView.getCurrentPosition() / 1000), videoView.getDuration());
        // Seek bars are bound only once playback has begun, meaning playState is not 0.
        if (playState != 0) {
            bindSeekBars();
        }

        applyVideoSize(false);
    }

    @Override
    public final void enterFullScreen(boolean initialMuted) {
        super.enterFullScreen(initialMuted);
        // The player's width and height are swapped after super rotates the screen; savedWidth2
        // and savedHeight2 keep the pre-swap values for exitFullScreen.
        savedWidth2 = player.getWidth();
        savedHeight2 = player.getHeight();
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.height = savedWidth2;
        params.width = savedHeight2;
        player.setLayoutParams(params);
    }

    @Override
    public final void exitFullScreen(boolean initialMuted) {
        super.exitFullScreen(initialMuted);
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.height = savedHeight2;
        params.width = savedWidth2;
        player.setLayoutParams(params);
    }

    @Override
    protected final boolean canRotate() {
        return false;
    }
}
