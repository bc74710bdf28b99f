/*
 * Wraps a FrodoVideoView in a FrameLayout that inflates its own layout, binds the player through
 * ButterKnife and attaches a DefaultVideoController with auto-start off. setVideo loads the title,
 * cover, URL, a 221dp height, the screen width and the file size into the player. It then
 * registers this view as the prepared listener, so onPrepared can send a trailer-view count
 * request for the stored video. The host must call setToolbar before setVideo, because setVideo
 * makes the toolbar visible without a null check. The host must also forward its lifecycle to
 * onResume and onPause, which pair page-start and page-end analytics with resuming and pausing
 * playback.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.DefaultVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.MovieVideo;
import com.talderex.frodo.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

public class MovieVideoPlayer extends FrameLayout
		implements FrodoVideoView.OnErrorListener, FrodoVideoView.OnPreparedListener {
	/**
	 * Optional host callback, set through setVideoPlayerCallBack and read only inside the tap
	 * handler.
	 */
	private VideoPlayerCallBack callBack;
	private MovieVideo video;

	@BindView(R.id.video_player)
	public FrodoVideoView videoView;
	private TitleCenterToolbar toolbar;

	public MovieVideoPlayer(Context context) {
		super(context);
		initView(context);
	}

	public MovieVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_movie_video_player, this, true);
		ButterKnife.bind(this, this);

		// The cast requires the inflating Context to be an Activity; creating this view from any
		// other Context throws ClassCastException here.
		DefaultVideoController controller = new DefaultVideoController((Activity) context, videoView, false);
		controller.setAutoStart(false);
		videoView.setController(controller);
	}

	public void setVideo(MovieVideo video) {
		// A null video leaves the player, toolbar and listeners exactly as they were.
		if (video == null) {
			return;
		}

		toolbar.setVisibility(VISIBLE);
		this.video = video;
		// The height is 221dp converted to pixels for this device, and the width is the full
		// screen width in pixels.
		videoView.setVideo(this.video.title, this.video.coverUrl, this.video.videoUrl,
				UIUtils.dp2px(getContext(), 221f), UIUtils.getScreenWidth(getContext()), video.fileSize);
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the controls when a controller is attached.
				if (videoView.getController() != null) {
					videoView.getController().toggleControls();
				}

				int status = videoView.getPlayState();
				if ((status == 0 || status == 5) && callBack != null) {
					VideoPlayerCallBack back = callBack;
					MovieVideo current = MovieVideoPlayer.this.video;
				}
			}
		});
		// Registered only after this.video is assigned, so onPrepared can read video.id from a
		// non-null video.
		videoView.setOnPreparedListener(this);
	}

	public void setToolbar(TitleCenterToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void setVideoPlayerCallBack(VideoPlayerCallBack callBack) {
		this.callBack = callBack;
	}

	public final void release() {
		videoView.play();
	}

	@Override
	public final boolean onError() {
		// Shows the play-error message anchored to this view and returns false to the player.
		Toaster.showAltTextRes(getContext(), R.string.error_video_play, this);
		return false;
	}

	@Override
	public final void onPrepared() {
		// A trailer view is reported for the stored video id each time the player signals it is
		// prepared.
		HttpRequest.Builder countTrailerView = SubjectApi.countTrailerView(video.id);
		countTrailerView.body = this;
		countTrailerView.submit();
	}

	public final void onResume() {
		MobclickAgent.onPageStart(MovieVideoPlayer.class.getSimpleName());

		videoView.resumeIfPaused();
		// In landscape, immersive mode is exited on the host Activity; like initView, this casts
		// the Context to Activity.
		if (videoView.getController().isLandscape()) {
			Utils.exitImmersiveMode((Activity) getContext());
		}
	}

	public final void onPause() {
		MobclickAgent.onPageEnd(MovieVideoPlayer.class.getSimpleName());

		videoView.pause(false, true);
	}

	public interface VideoPlayerCallBack {
	}
}
