/*
 * Plays an ad video and reports viewing events for the ad object to an optional
 * VideoPlayStateListener. It hooks the base controller's play, pause, resume, replay and release
 * paths, and it fires quarter, half and three-quarter marks from the progress loop. Controls stay
 * hidden; setPlaybackState only shows a sound toggle when requested.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.utils.LogUtils;

public class BaseAdVideoController extends AbstractVideoController {
    protected Object ad;
    protected BaseAdVideoController.VideoPlayStateListener playStateListener;
    private float lastProgress;
    private boolean showSoundButton = false;

    public BaseAdVideoController(Activity activity, FrodoVideoView videoView, Object ad, boolean showSoundButton) {
        super(activity, videoView);
        this.ad = ad;
        this.showSoundButton = showSoundButton;
    }

    public BaseAdVideoController(Activity activity, FrodoVideoView videoView, Object ad) {
        super(activity, videoView);
        this.ad = ad;
    }

    public final void setVideoPlayStateListener(BaseAdVideoController.VideoPlayStateListener listener) {
        setPlayStateListener(listener);
    }

    public final void setPlayStateListener(BaseAdVideoController.VideoPlayStateListener listener) {
        this.playStateListener = listener;
    }

    @Override
    public void updateControlsVisibility(boolean show) {
    }

    @Override
    public void setPlaybackState(boolean show, boolean autoHide) {
        if (showSoundButton) {
            setupSoundButton(showSoundButton);
        }
    }

    @Override
    protected void onProgressUpdate(int currentSeconds, int totalSeconds) {
        super.onProgressUpdate(currentSeconds, totalSeconds);
        long position = videoView.getCurrentPosition();
        long duration = videoView.mVideoView.getDuration();
        if (videoView.mVideoView.isPlaying()) {
            // A mark fires when progress crosses it between two ticks. Example: position 2600 ms
            // of 10000 gives 0.26, so with lastProgress below 0.25 onProgress25 fires once.
            // Because lastProgress follows the position, seeking or replaying back below a mark
            // lets it fire again.
            float progress = position * 1.0F / duration;
            if (lastProgress < 0.25F && progress >= 0.25F && playStateListener != null) {
                playStateListener.onProgress25(ad);
            }

            if (lastProgress < 0.5F && progress >= 0.5F && playStateListener != null) {
                playStateListener.onProgress50(ad);
            }

            if (lastProgress < 0.75F && progress >= 0.75F && playStateListener != null) {
                playStateListener.onProgress75(ad);
            }

            lastProgress = progress;
        }
    }

    @Override
    protected final void resumePlayback() {
        // onStart2 fires only in state 2, which prepareAndPlay sets. It must run before super,
        // which moves the state to 3.
        if (getPlayState2() == 2 && playStateListener != null) {
            playStateListener.onStart2(ad);
            LogUtils.debug("AdVideoRecordUtils==", "start==getPlayState()" + getPlayState2());
        }

        super.resumePlayback();
    }

    @Override
    public final boolean play() {
        // onResume2 fires in states 0 and 4, before super.play() changes the state.
        if (getPlayState2() == 0 || getPlayState2() == 4) {
            if (playStateListener != null) {
                playStateListener.onResume2(ad);
                LogUtils.debug("AdVideoRecordUtils==", "resume==getPlayState()" + getPlayState2());
            }
        }

        return super.play();
    }

    @Override
    public final void pause(boolean saveCurrentPosition, boolean shouldUpdateUI) {
        super.pause(saveCurrentPosition, shouldUpdateUI);
        // onPause2 fires after each pause call, even if the base pause returned early or nothing
        // was playing.
        if (playStateListener != null) {
            playStateListener.onPause2(ad);
            LogUtils.debug("AdVideoRecordUtils==", "pause==getPlayState()" + getPlayState2());
        }
    }

    @Override
    public final void release(boolean shouldReset) {
        super.release(shouldReset);
        // On a reset, onPause2 fires only when the view releases on detach.
        if (shouldReset && videoView.getReleaseOnDetachFromWindwo() && playStateListener != null) {
            playStateListener.onPause2(ad);
            LogUtils.debug("AdVideoRecordUtils==", "resetpause==getPlayState()" + getPlayState2());
        }
    }

    @Override
    public final void replay() {
        super.replay();
        if (playStateListener != null) {
            playStateListener.onReplay(ad);
        }
    }

    public void setupSoundButton(boolean show) {
        videoView.mSound.setVisibility(show ? View.VISIBLE : View.GONE);
        videoView.mSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }

                // The sound view's tag must hold an Integer; 0 means the sound is currently off,
                // so a click turns it on.
                boolean turnOn = (int) videoView.mSound.getTag() == 0;
                videoView.setMute(!turnOn);
                if (playStateListener != null) {
                    if (turnOn) {
                        playStateListener.onSoundOn(ad);
                    } else {
                        playStateListener.onSoundOff(ad);
                    }
                }

            }
        });
    }

    public interface VideoPlayStateListener {
        void onStart2(Object object);

        void onProgress25(Object object);

        void onProgress50(Object object);

        void onProgress75(Object object);

        void onResume2(Object object);

        void onPause2(Object object);

        void onReplay(Object object);

        void onSoundOn(Object object);

        void onSoundOff(Object object);
    }
}
