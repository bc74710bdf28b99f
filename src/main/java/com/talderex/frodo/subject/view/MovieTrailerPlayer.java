/*
 * Plays a trailer in one video view and an optional advertisement in a second view stacked with
 * it. setVideo clears any earlier ad and installs a completion listener on the main view. If an ad
 * for this trailer has been set, that listener fires the ad's count requests, hides the main view
 * and plays the ad. The ad's own completion listener swaps back to the main view. setAdInfo reads
 * the current trailer, so it must follow setVideo. Playback errors show a toast.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.videoplayer.DefaultVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Advertisement;
import com.talderex.frodo.subject.model.subject.MovieTrailer;

public class MovieTrailerPlayer extends LinearLayout implements FrodoVideoView.OnErrorListener {

    @BindView(R.id.ad_video_player)
    public FrodoVideoView mAdVideoView;
    @BindView(R.id.video_player)
    public FrodoVideoView mVideoView;

    private MovieTrailer trailer;
    private Advertisement advertisement;
    private VideoPlayerCallBack videoPlayerCallBack;
    /**
     * Set only by the two-argument constructor. setVideo shows it, so instances used with setVideo
     * are built through that constructor.
     */
    private TitleCenterToolbar toolbar;
    private DefaultVideoController videoController;
    private DefaultVideoController adVideoController;
    private FrodoVideoView.OnCompletionListener mainCompletionListener;
    private FrodoVideoView.OnCompletionListener adCompletionListener;

    public void setVideoPlayerCallBack(VideoPlayerCallBack callBack) {
        videoPlayerCallBack = callBack;
    }

    public MovieTrailerPlayer(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player, this, true);
        ButterKnife.bind(this, this);

        // The context is cast to Activity, so this view must be created with an activity.
        videoController = new DefaultVideoController((Activity) context,
                mVideoView,false);
        mVideoView.setController(videoController);

        adVideoController = new DefaultVideoController((Activity) context,
                mAdVideoView,false);
        // The ad controller does not autostart, so the ad plays only when the main completion
        // listener calls play.
        adVideoController.setAutoStart(false);
        mAdVideoView.setController(adVideoController);
    }

    public MovieTrailerPlayer(Context context, TitleCenterToolbar toolbar) {
        this(context);
        this.toolbar = toolbar;
    }

    public void setVideo(MovieTrailer movieTrailer) {
        // Clears the previous ad so that finishing a new trailer does not play an ad meant for the
        // old one.
        advertisement = null;
        toolbar.setVisibility(VISIBLE);

        trailer = movieTrailer;
        mVideoView.setVideo(movieTrailer.title, movieTrailer.coverUrl, movieTrailer.videoUrl, 0, 0, movieTrailer.fileSize);
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoController.toggleControls();
                int playState = mVideoView.getPlayState();
                // The callback fires only when the play state is 0 or 5. For any other state a
                // click only toggles the controls.
                if (playState == 0 || playState == 5) {
                    if (videoPlayerCallBack != null) {
                        videoPlayerCallBack.onPlayClick();
                    }
                }
            }
        });
        mVideoView.setVisibility(VISIBLE);
        mVideoView.setOnErrorListener(this);
        mainCompletionListener = new FrodoVideoView.OnCompletionListener() {
            @Override
            public final void onCompletion() {
                // Without an ad or an ad url, the main view simply stays as it is after finishing.
                if (advertisement == null || TextUtils.isEmpty(advertisement.url)) {
                    return;
                }
                // Each count link is requested only if it is non-empty, and both are sent before
                // the ad starts.
                if (!TextUtils.isEmpty(advertisement.count_link)) {
                    SubjectApi.buildVoidRequest(advertisement.count_link).submit();
                }
                if (!TextUtils.isEmpty(advertisement.third_count_link)) {
                    SubjectApi.buildVoidRequest(advertisement.third_count_link).submit();
                }
                mVideoView.setVisibility(GONE);
                mAdVideoView.setVisibility(VISIBLE);
                mAdVideoView.play();
            }
        };
        mVideoView.setOnCompletionListener(mainCompletionListener);

        mAdVideoView.setVisibility(GONE);
        // The ad view is hidden and reset, so nothing from a previous trailer's ad remains
        // visible.
        mAdVideoView.resetPlayer(true);
    }

    public void setAdInfo(final Advertisement advertisement) {
        // Requires a non-null advertisement and a trailer already set by setVideo. An ad for a
        // different trailer id is ignored.
        if (!TextUtils.equals(advertisement.trailerID, trailer.id)) {
            return;
        }
        this.advertisement = advertisement;
        // The ad plays under a fixed localized title, with an empty cover.
        mAdVideoView.setVideo(getContext().getString(R.string.feeds_source_ad), "",
                advertisement.url, 0, 0, 0);
        adCompletionListener = new FrodoVideoView.OnCompletionListener() {
            @Override
            public final void onCompletion() {
                // Swaps back to the trailer view once the ad finishes.
                mAdVideoView.setVisibility(GONE);
                mVideoView.setVisibility(VISIBLE);
            }
        };
        mAdVideoView.setOnCompletionListener(adCompletionListener);
    }

    @Override
    public final boolean onError() {
        Toaster.showAltTextRes(getContext(), R.string.error_video_play, this);

        return false;
    }

    public interface VideoPlayerCallBack {
        void onPlayClick();
    }

    /**
     * Only calls enterPortrait on the main view. The null check covers the case where bindings
     * have been cleared.
     */
    public final void releaseVideo() {
        if (mVideoView != null) {
            mVideoView.enterPortrait();
        }
    }
}
