/*
 * Controls ad video playback in a feed on top of BaseAdVideoController. It crops the video to fill
 * its view and starts muted, unless the caller asks for the stored mute preference. Most controls
 * are hidden, and a label counts down the remaining time. The sound button flips mute state based
 * on the button's tag, can store the choice, and reports sound on or off for the ad to the
 * play-state listener. Playback URLs go through the cache manager's proxy, and a remote URL counts
 * as playable only once it is cached.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;

public class FeedAdVideoController extends BaseAdVideoController {
    /**
     * When true, setupControls reads the mute state from the stored preference, which defaults to
     * muted; when false, the video is always muted.
     */
    private boolean muted = false;
    /**
     * The sound button writes the user's choice to the mute preference only while this is set; it
     * starts false and this class never changes it.
     */
    boolean saveMutePref = false;

    public FeedAdVideoController(Activity context, FrodoVideoView videoView, boolean muted, int position) {
        super(context, videoView, position, muted);
        this.muted = muted;
        cacheEnabled = true;
        autoStart = true;
        videoPrepared = true;
    }

    @Override
    public final void setupControls() {
        super.setupControls();
        videoView.mVideoView.setScaleType(ScaleType.CENTER_CROP);

        if (muted) {
            // The default of true keeps the ad muted when no preference has been stored yet.
            videoView.setMute(PrefUtils.getBoolean2(activity, "key_video_player_mute", true));
        } else {
            videoView.setMute(true);
        }

        // Taps on the video view are turned off, and toggleControls does nothing here, so control
        // visibility follows playback state only.
        videoView.setClickable(false);
        // Runs the state-driven visibility once so the play button and time layout start out
        // matching the current play state.
        setPlaybackState(false, false);
    }

    @Override
    public final void setupSoundButton(boolean visible) {
        videoView.mSound.setVisibility(visible ? View.VISIBLE : View.GONE);
        videoView.mSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                // The tag holds the current sound state as an Integer, and a value of 0 is read as
                // muted.
                Integer tag = (Integer) videoView.mSound.getTag();
                boolean muted = tag == 0;
                // Flips the state: a muted view (tag 0) is unmuted and any other tag mutes it; the
                // preference stores the new mute value.
                videoView.setMute(!muted);
                if (saveMutePref) {
                    PrefUtils.setBoolean(activity, "key_video_player_mute", !muted);
                }
                if (playStateListener != null) {
                    // muted is the state before the click, so an ad that was muted and is now
                    // unmuted reports sound on.
                    if (muted) {
                        playStateListener.onSoundOn(ad);
                    } else {
                        playStateListener.onSoundOff(ad);
                    }
                }
            }
        });
    }

    @Override
    public final void updateControlsVisibility(boolean animateControls) {
        // Only the play/pause button is hidden, and nothing animates if it is already hidden;
        // pending hide timers are cancelled in every case.
        if (videoView.mPlayPause.getVisibility() == View.VISIBLE) {
            if (animateControls) {
                videoView.mPlayPause.setVisibility(View.GONE);
                // The fade-out starts after visibility is already GONE.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                videoView.mPlayPause.startAnimation(animation);
            } else {
                videoView.mPlayPause.setVisibility(View.GONE);
            }
        }
        cancelHideControls();
    }

    @Override
    public final void setPlaybackState(boolean animate, boolean autoPlay) {
        super.setPlaybackState(animate, autoPlay);
        // Play state 4 shows the large play icon and any other state hides the button; the time
        // layout and control layout are shown in every case.
        if (playState == 4) {
            videoView.mPlayPause.setVisibility(View.VISIBLE);
            videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
        } else {
            videoView.mPlayPause.setVisibility(View.GONE);
        }
        videoView.mPlayTimeLayout.setVisibility(View.VISIBLE);
        videoView.showControlLayout();
    }


    @Override
    public final void toggleControls() {
        // disabled
    }

    @Override
    protected final void onProgressUpdate(int currentPosition, int duration) {
        super.onProgressUpdate(currentPosition, duration);
        // Remaining time in the same unit as the inputs, for example duration 30000 at position
        // 12000 gives 18000, formatted for the countdown label.
        long time = duration - currentPosition;
        videoView.mPlayTime.setText(Utils.formatDuration(time));
    }

    @Override
    public final void enterFullScreen(boolean autoOrientation) {
        super.enterFullScreen(autoOrientation);
        // The toolbar is shown only in full screen and is hidden again in exitFullScreen.
        videoView.mToolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void exitFullScreen(boolean autoOrientation) {
        super.exitFullScreen(autoOrientation);
        videoView.mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected final String getProxyUrl(String url) {
        // Passes true, the same flag that isPlayableUrl passes to the cache check.
        return VideoPlayerCacheManager.getInstance().getProxyUrl(url, true);
    }

    @Override
    protected final boolean isPlayableUrl(String url) {
        // A null or empty URL is never playable, a local URL always is, and a remote one only once
        // the cache manager reports it cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!isRemoteUrl(url)) {
            return true;
        }
        return VideoPlayerCacheManager.getInstance().isCached(url, true);
    }
}
