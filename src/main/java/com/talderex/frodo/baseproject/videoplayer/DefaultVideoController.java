/*
 * Controls a video that does not start on its own and uses the full bottom control bar: seek bar,
 * position text and bottom progress, plus a toolbar tied to landscape or full screen. The
 * constructor passes -1 to the base ad controller and takes videoPrepared from the caller.
 * setupControls feeds progress callbacks into the bottom control. setPlaybackState picks which
 * controls show from playState and the seek flags.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

public class DefaultVideoController extends BaseAdVideoController {

    public DefaultVideoController(Activity activity,
                                  FrodoVideoView frodoVideoView,
                                  boolean videoPrepared) {
        super(activity, frodoVideoView, -1);

        autoStart = false;
        this.videoPrepared = videoPrepared;
        cacheEnabled = true;
    }

    @Override
    public final void setupControls() {
        super.setupControls();
        // Makes the view's own bottom control the active one before the listener below writes to
        // it.
        videoView.setBottomControl(videoView.mBottomControl);
        videoView.addProgressUpdateListener(new FrodoVideoView.OnVideoProgressUpdateListener() {
            @Override
            public void onProgressChanged(int progress, int duration) {
                VideoBottomControl bottomControl = videoView.mBottomControl;
                bottomControl.mCurrentPosition.setText(Utils.formatDuration(progress));
                bottomControl.mSeekBar.setProgress(progress);
                videoView.updateBottomProgress(duration, progress);
            }

            @Override
            public void onProgressUpdate(int duration) {
                videoView.mBottomControl.updateDuration(duration, false);
                videoView.updateBottomProgress(duration, 0);
            }
        });
    }

    @Override
    public final void updateControlsVisibility(boolean gestureDriven) {
        videoView.hideControls(gestureDriven);
        cancelHideControls();
    }

    @Override
    public final void setPlaybackState(boolean autoHide, boolean progressOnly) {
        // progressOnly shows only the bottom progress and hides the play button, then falls
        // through to cancel any pending hide.
        if (progressOnly) {
            videoView.mBottomProgressLayout.setVisibility(View.VISIBLE);
            videoView.mPlayPause.setVisibility(View.GONE);
        } else {
            videoView.mBottomProgressLayout.setVisibility(View.VISIBLE);
            videoView.mToolBar.setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
            // States 0 and 5 show only the play button. Any other state shows the bottom control,
            // with the play/pause button hidden while seeking, in state 1, or with a seek pending.
            if (playState != 0 && playState != 5) {
                if (!seeking && playState != 1 && !seekPending) {
                    videoView.mPlayPause.setVisibility(View.VISIBLE);
                    if (videoView.mVideoView.isPlaying()) {
                        videoView.mPlayPause.setImageResource(R.drawable.ic_pause_l_white100);
                    } else {
                        videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
                    }
                } else {
                    videoView.mPlayPause.setVisibility(View.GONE);
                }
                videoView.mBottomControl.setFullScreenIcon(isLandscape());
                videoView.mBottomControl.setVisibility(View.VISIBLE);
                videoView.mBottomProgressLayout.setVisibility(View.VISIBLE);
            } else {
                // idle or completed: show only the play button
                FrodoVideoView frodoVideoView = videoView;
                frodoVideoView.mBottomControl.setVisibility(View.GONE);
                frodoVideoView.mPlayPause.setVisibility(View.VISIBLE);
                frodoVideoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
                frodoVideoView.mBottomProgressLayout.setVisibility(View.GONE);
                frodoVideoView.showControlLayout();
            }
            videoView.showControlLayout();
            if (autoHide) {
                scheduleProgressUpdate();
                // The early return keeps the cancelHideControls below from undoing the update just
                // scheduled.
                return;
            }
        }
        cancelHideControls();
    }

    @Override
    public final void enterFullScreen(boolean animate) {
        // The toolbar follows full screen: shown after the base class enters it, hidden after it
        // exits.
        super.enterFullScreen(animate);
        videoView.mToolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void exitFullScreen(boolean animate) {
        super.exitFullScreen(animate);
        videoView.mToolBar.setVisibility(View.GONE);
    }
}
