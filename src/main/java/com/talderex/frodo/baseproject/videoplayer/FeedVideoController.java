/*
 * Controls a muted, cropped inline feed video on top of AbstractVideoController, reducing the
 * controls to a play icon shown at play state 4 and a remaining-time label. Its playback-state and
 * progress handlers do not call the base versions. When a short video stops outside embedded mode,
 * it logs a tracking event and queues a view-count request for its id. A replay of a short video
 * records a page view.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.Tracker;

public class FeedVideoController extends AbstractVideoController {
    private final String videoId;
    /**
     * Only short videos make onStopped and onReplay report anything.
     */
    private boolean shortVideo;
    /**
     * When true, onStopped skips the tracking event and count request, even for a short video.
     */
    private final boolean embedded;

    public FeedVideoController(Activity context, String videoId, boolean shortVideo, FrodoVideoView videoView, boolean embedded) {
        super(context, videoView);
        cacheEnabled = true;
        autoStart = true;
        videoPrepared = true;
        this.shortVideo = shortVideo;
        this.videoId = videoId;
        this.embedded = embedded;
    }

    @Override
    public final void setupControls() {
        super.setupControls();
        videoView.mVideoView.setScaleType(ScaleType.CENTER_CROP);

        // Always muted here; this controller has no sound preference or sound button handling.
        videoView.setMute(true);

        videoView.setClickable(false);
        setPlaybackState(false, false);
    }

    @Override
    public final void toggleControls() {
        // disabled
    }

    @Override
    public final void updateControlsVisibility(boolean animateControls) {
        if (videoView.mPlayPause.getVisibility() == View.VISIBLE) {
            if (animateControls) {
                videoView.mPlayPause.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                videoView.mPlayPause.startAnimation(animation);
            } else {
                videoView.mPlayPause.setVisibility(View.GONE);
            }
        }
        cancelHideControls();
    }

    /**
     * Both arguments are ignored; visibility depends only on playState.
     */
    @Override
    public final void setPlaybackState(boolean wasPlaying, boolean isPlaying) {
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
    protected final void onProgressUpdate(int currentPosition, int duration) {
        // Remaining time, for example duration 10000 at position 4000 leaves 6000, shown as a
        // countdown.
        long time = duration - currentPosition;
        videoView.mPlayTime.setText(Utils.formatDuration(time));
    }

    @Override
    protected final void onStopped(boolean transition) {
        if (shortVideo && !embedded) {
            // transition picks the tracking type, true recorded as auto and false as click, and
            // the same flag goes to the count request.
            TrackUtils.trackEvent(activity, "play_short_video", new Pair<>("type", transition ? "auto" : "click"));
            HttpRequest<Void> request = BaseApi.getStatusVideoCount(videoId, transition).build();
            // The request is queued on the shared API client, and its result is not handled here.
            FrodoApi.getInstance().addRequest(request);
        }
    }

    @Override
    protected final void onReplay() {
        if (shortVideo) {
            Tracker.trackPageView(activity, "repeat_short_video");
        }
    }

    /**
     * Returns the video view and does not start playback itself.
     */
    public final FrodoVideoView startPlaying() {
        return videoView;
    }
}
