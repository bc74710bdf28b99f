/*
 * A video controller for autoplaying clips: they start on their own with caching on, muted,
 * cropped to fill the view, and with the sound toggle hidden and clicks ignored. The play icon
 * shows only when the inherited playState equals 4, and the time label counts down the remaining
 * duration. Several base-class callbacks are overridden with empty bodies, so replay, stop and
 * control toggling do nothing here.
 */
package com.talderex.frodo.skynet.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.AbstractVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;

public class SkynetVideoController extends AbstractVideoController {
    private final String sourceId;
    private boolean isMuted = false;

    public SkynetVideoController(Activity activity, String sourceId, boolean isMuted,
                                 FrodoVideoView videoView) {
        super(activity, videoView);
        this.sourceId = sourceId;
        // autoStart, cacheEnabled and videoPrepared are base-class fields, set before the controls
        // are set up.
        autoStart = true;
        cacheEnabled = true;
        videoPrepared = false;
        this.isMuted = false;
    }

    @Override
    public final void setupControls() {
        super.setupControls();
        // The video view is configured first and then set to a muted, non-clickable state with its
        // sound button hidden. The final setPlaybackState call sets the starting play-icon state.
        videoView.mVideoView.setScaleType(ScaleType.CENTER_CROP);
        videoView.setMute(true);
        videoView.mSound.setVisibility(View.GONE);
        videoView.setSoundEffectsEnabled(true);
        videoView.setClickable(false);
        this.setPlaybackState(false, false);
    }

    @Override
    public final void setPlaybackState(boolean playing, boolean isBuffering) {
        // The result depends only on playState; the playing and isBuffering arguments are not
        // read. Every other state hides the play button.
        if (playState == 4) {
            videoView.mPlayPause.setVisibility(View.VISIBLE);
            videoView.mPlayPause.setImageResource(com.talderex.frodo.subject.R.drawable
                    .ic_play_white100);
        } else {
            videoView.mPlayPause.setVisibility(View.GONE);
        }

        videoView.mPlayTimeLayout.setVisibility(View.VISIBLE);
        videoView.showControlLayout();
    }

    @Override
    public final void updateControlsVisibility(boolean isAnimated) {
        // Only the play/pause button is hidden. With animation, the view is set to GONE and a
        // fade-out is played on it, so the button still fades from view. Pending auto-hide of the
        // controls is then cancelled in every case.
        if (videoView.mPlayPause.getVisibility() == View.VISIBLE) {
            if (isAnimated) {
                videoView.mPlayPause.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                videoView.mPlayPause.startAnimation(anim);
            } else {
                videoView.mPlayPause.setVisibility(View.GONE);
            }
        }
        cancelHideControls();
    }

    @Override
    public final void onProgressUpdate(int position, int duration) {
        super.onProgressUpdate(position, duration);

        // Shows the time left rather than the time elapsed: a duration of 90 and a position of 30
        // pass 60 to formatDuration.
        videoView.mPlayTime.setText(Utils.formatDuration(duration - position));
    }

    /**
     * The argument goes straight to setMute: true mutes the video and false unmutes it.
     */
    public final void setControlsVisible(boolean isControlsVisible) {
        videoView.setMute(isControlsVisible);
    }

    public final boolean startPlaying() {
        // Returns the video view's current mute state; nothing is started here.
        return videoView.isMuted();
    }

    @Override
    public final void onReplay() {

    }

    @Override
    public final void onStopped(boolean completed) {

    }

    @Override
    public final void toggleControls() {

    }
}
