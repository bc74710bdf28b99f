/*
 * Controls the full detail player inside a DetailVideoLayout. It uses fit-centre scaling, a bottom
 * control with seek bar, remaining-time text and rotate button, and top and bottom masks that
 * slide with the controls. setupControls wires the bottom control and the progress listener.
 * setPlaybackState shows controls and masks, and updateControlsVisibility hides them.
 * applyVideoSize fits the video view into the screen bounds for either orientation.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.LogUtils;

public class DetailVideoController extends AbstractVideoController {

    protected DetailVideoLayout videoLayout;
    /**
     * Applied to the player once, in setupControls.
     */
    protected boolean mute;

    public DetailVideoController(Activity activity,
                                 boolean mute,
                                 DetailVideoLayout videoLayout) {
        super(activity, videoLayout.frodoVideoView);
        this.videoLayout = videoLayout;
        autoStart = true;
        cacheEnabled = true;
        videoPrepared = true;
        this.mute = mute;
    }


    @Override
    public void setupControls() {
        super.setupControls();

        videoView.setMute(mute);
        videoView.mVideoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setBottomControl(videoLayout.videoBottomControl);
        // From landscape the rotate button returns to portrait. Otherwise it asks the view's
        // controller, if any, to enter full screen without animation. The icon is flipped in both
        // cases.
        videoLayout.videoBottomControl.setRoationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape()) {
                    videoView.enterPortrait();
                    videoLayout.videoBottomControl.setFullScreenIcon(false);
                    return;
                }
                FrodoVideoView frodoVideoView = videoView;
                LogUtils.debug("FeedVideoView", "enterLandScape");
                if (frodoVideoView.controller != null) {
                    frodoVideoView.controller.enterFullScreen(false);
                }
                videoLayout.videoBottomControl.setFullScreenIcon(true);
            }
        });

        videoView.addSeekBar(videoLayout.videoBottomControl.mSeekBar);

        videoView.addProgressUpdateListener(new FrodoVideoView.OnVideoProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int duration) {
                videoLayout.videoBottomControl.updateDuration(duration, true);
            }

            // Each tick shows remaining time in the position label and hides the total duration
            // text.
            @Override
            public void onProgressChanged(int progress, int duration) {
                VideoBottomControl videoBottomControl = videoLayout.videoBottomControl;
                videoBottomControl.mCurrentPosition.setText(Utils.formatDuration(duration - progress));
                videoBottomControl.mDuration.setVisibility(View.GONE);
                videoBottomControl.mSeekBar.setProgress(progress);
            }
        });
    }


    @Override
    protected boolean canRotate() {
        return false;
    }

    @Override
    protected final void applyVideoSize(boolean forceFit) {
        // Nothing changes unless both values are positive, which also keeps the divisions below
        // off zero.
        if (fileSize > 0 && duration > 0) {
            Point screenSize = Utils.getRealScreenSize(activity);
            int maxWidth, maxHeight;
            // forceFit bounds the video by the landscape screen, taking the long side as width.
            // Otherwise the short side is the width.
            if (forceFit) {
                maxWidth = Math.max(screenSize.x, screenSize.y);
                maxHeight = Math.min(screenSize.x, screenSize.y);
            } else {
                maxHeight = Math.max(screenSize.x, screenSize.y);
                maxWidth = Math.min(screenSize.x, screenSize.y);
            }
            // duration and fileSize act as width and height here, and the smaller ratio keeps both
            // inside the bounds. For example, a 1080x2340 portrait screen with 1920 and 1080 gives
            // scale min(0.5625, 2.17) = 0.5625, so the view is 1080x607.
            float scale = Math.min(maxWidth / (float) duration, maxHeight / (float) fileSize);
            int targetWidth = (int) (duration * scale);
            int targetHeight = (int) (fileSize * scale);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.mVideoView.getLayoutParams();
            layoutParams.height = targetHeight;
            layoutParams.width = targetWidth;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            videoView.mVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns true only when it handled back by leaving landscape.
     */
    public final boolean handleBackPressed() {
        if (isLandscape()) {
            videoView.enterPortrait();
            return true;
        }
        return false;
    }

    @Override
    public final void setPlaybackState(boolean autoHide, boolean progressOnly) {
        // progressOnly only hides the play button and cancels the hide, leaving the masks
        // untouched.
        if (progressOnly) {
            videoView.mPlayPause.setVisibility(View.GONE);
            cancelHideControls();
            return;
        }

        // Hidden while seeking, in state 1, or with a seek pending. Otherwise the icon shows pause
        // while playing and play when stopped.
        if (seeking || playState == 1 || seekPending) {
            videoView.mPlayPause.setVisibility(View.GONE);
        } else {
            videoView.mPlayPause.setVisibility(View.VISIBLE);
            if (videoView.mVideoView.isPlaying()) {
                videoView.mPlayPause.setImageResource(R.drawable.ic_pause_l_white100);
            } else {
                videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
            }
        }

        videoLayout.videoBottomControl.setFullScreenIcon(isLandscape());
        // The bottom control's own mask stays hidden. The layout's bottom and top masks slide in
        // over 300 ms, after any running animation is cleared.
        videoLayout.videoBottomControl.mPanelBottomMask.setVisibility(View.GONE);
        videoLayout.bottomMask.clearAnimation();
        BottomViewHideShowAnimation bottomAnim = new BottomViewHideShowAnimation(videoLayout.bottomMask, true, 300L);
        videoLayout.bottomMask.startAnimation(bottomAnim);
        videoLayout.topMask.clearAnimation();
        TopViewHideShowAnimation topAnim = new TopViewHideShowAnimation(videoLayout.topMask, true, 300L);
        videoLayout.topMask.startAnimation(topAnim);

        if (autoHide) {
            scheduleProgressUpdate();
        } else {
            cancelHideControls();
        }
        videoView.showControlLayout();
    }

    @Override
    public final void updateControlsVisibility(boolean gestureDriven) {
        videoView.hideControls(gestureDriven);
        cancelHideControls();

        // Only visible masks are hidden. A gesture slides them out over 300 ms, and any other hide
        // removes them at once.
        if (videoLayout.bottomMask.getVisibility() == View.VISIBLE) {
            if (gestureDriven) {
                videoLayout.bottomMask.clearAnimation();
                BottomViewHideShowAnimation bottomAnim = new BottomViewHideShowAnimation(videoLayout.bottomMask, false, 300L);
                videoLayout.bottomMask.startAnimation(bottomAnim);
                videoLayout.topMask.clearAnimation();
                TopViewHideShowAnimation topAnim = new TopViewHideShowAnimation(videoLayout.topMask, false, 300L);
                videoLayout.topMask.startAnimation(topAnim);
            } else {
                videoLayout.bottomMask.setVisibility(View.GONE);
                videoLayout.topMask.setVisibility(View.GONE);
            }
        }
    }
}
