/*
 * Turns swipe gestures over the video surface into seeking, screen brightness and media volume
 * changes, and shows the matching overlay inside FrodoVideoView while the finger moves.
 * onSwipeStart snapshots the starting brightness and volume for vertical swipes and reveals the
 * seek overlay for horizontal ones. onSwipeMove recomputes the value from the total swipe distance
 * on every event. onSwipeEnd hides the overlays and only then performs the seek. Horizontal swipes
 * seek; vertical swipes change brightness on the left half and volume on the right half.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talderex.frodo.baseproject.util.Utils;

class VideoGesture extends OnSwipeTouchListener {

	/**
	 * Only onSwipeStart and onSwipeMove check this, so taps and the overlay hiding in onSwipeEnd
	 * still run when it is false.
	 */
	boolean gestureEnabled;

	/**
	 * Captured in onSwipeStart for vertical swipes; onSwipeMove offsets from startVolume, so the
	 * volume follows total swipe distance rather than accumulating per event.
	 */
	int maxVolume;
	int startVolume;

	/**
	 * Brightness on a 0..100 scale; onSwipeStart fixes maxBrightness at 100 and reads
	 * startBrightness from the window.
	 */
	int startBrightness;
	int maxBrightness;

	/**
	 * seekDelta is seconds relative to the current position and seekTarget is an absolute second;
	 * -1 in seekTarget means onSwipeEnd has no seek to apply.
	 */
	float seekDelta = -1;
	float seekTarget = -1;

	private FrodoVideoView videoView;
	private AudioManager audioManager;
	private Window window;

	public VideoGesture(Context context, FrodoVideoView videoView) {
		super(false);
		this.videoView = videoView;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.window = ((Activity) context).getWindow();
	}

	@Override
	public final void onSwipeMove(Direction direction, float progress) {
		if (!gestureEnabled) {
			return;
		}
		// Positions are handled in whole seconds; the millisecond values are divided by 1000 and
		// truncated.
		int totalDuration = (int) (videoView.mVideoView.getDuration() / 1000);
		int currentPosition = (int) (videoView.mVideoView.getCurrentPosition() / 1000);
		int width = videoView.mVideoView.getWidth();
		int height = videoView.mVideoView.getHeight();
		if (direction == Direction.LEFT || direction == Direction.RIGHT) {
			// A swipe across the full view width spans the whole duration, e.g. width 1000,
			// duration 600 s and 250 px to the right give seekDelta 150 s.
			seekDelta = (progress * totalDuration / width);
			if (direction == Direction.LEFT) {
				seekDelta *= (-1);
			}
			// Continuing the example, current 500 s gives 650 s, which is clamped to 600, so
			// seekDelta is recomputed as 100 s to match the clamp.
			seekTarget = currentPosition + seekDelta;
			if (seekTarget < 0) {
				seekTarget = 0;
			} else if (seekTarget > totalDuration) {
				seekTarget = totalDuration;
			}
			seekDelta = seekTarget - currentPosition;
			int target = (int) seekTarget;
			videoView.mProgressChangeText.setText(Utils.formatDuration((long) target));
			videoView.mProgressChangeProgress.setMax(totalDuration);
			videoView.mProgressChangeProgress.setProgress(target);
		} else {
			// Clearing the target keeps onSwipeEnd from seeking after a vertical swipe.
			seekTarget = -1;
			// touchStartX comes from the base listener; with a null window the swipe always goes
			// to the volume branch.
			float halfWidth = width / 2;
			// left half adjusts brightness, otherwise volume
			if (touchStartX < halfWidth && window != null) {
				// Half the view height spans the whole range, e.g. height 800 and 200 px up give
				// change 50, so startBrightness 30 becomes 80 and screenBrightness 0.8.
				float change = progress * maxBrightness / (height / 2f);
				if (direction == Direction.DOWN) {
					change *= -1;
				}
				int brightness = startBrightness + (int) change;
				if (brightness < 0) {
					brightness = 0;
				} else if (brightness > maxBrightness) {
					brightness = maxBrightness;
				}
				videoView.mChangeLayout.setVisibility(View.VISIBLE);
				videoView.mBrightnessChangeLayout.setVisibility(View.VISIBLE);
				videoView.mBrightnessChangeProgress.setVisibility(View.VISIBLE);
				videoView.mBrightnessChangeProgress.setMax(maxBrightness);
				videoView.mBrightnessChangeProgress.setProgress(brightness);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.screenBrightness = brightness / 100f;
				window.setAttributes(layoutParams);
			} else {
				// Same mapping for volume, but the fractional change is truncated: max 15, height
				// 800 and 200 px up give 7.5, so 7 steps.
				float change = progress * maxVolume / (height / 2f);
				if (direction == Direction.DOWN) {
					change *= -1;
				}
				int volume = startVolume + (int) change;
				if (volume < 0) {
					volume = 0;
				} else if (volume > maxVolume) {
					volume = maxVolume;
				}
				videoView.mChangeLayout.setVisibility(View.VISIBLE);
				videoView.mVoiceChangeLayout.setVisibility(View.VISIBLE);
				videoView.updateVoiceIcon(volume, maxVolume);
				videoView.mVoiceChangeProgress.setVisibility(View.VISIBLE);
				videoView.mVoiceChangeProgress.setMax(maxVolume);
				videoView.mVoiceChangeProgress.setProgress(volume);
				// Flags 0 shows no system volume UI, so only the overlay above reports the change.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			}
		}
	}

	@Override
	public final void onSingleTap() {
		videoView.onControllerClick();
	}

	@Override
	public final void onSwipeEnd() {
		videoView.mChangeLayout.setVisibility(View.GONE);
		// The seek is applied once, at release, with the last clamped target; the cast truncates
		// to whole seconds before converting back to milliseconds.
		if (seekTarget >= 0) {
			videoView.mVideoView.seekTo((int) seekTarget * 1000);
			seekTarget = -1;
			if (videoView.mSeekListener != null) {
				videoView.mSeekListener.onSeekEnd(true, true);
			}
		}
		videoView.mProgressChangeLayout.setVisibility(View.GONE);
		videoView.mBrightnessChangeLayout.setVisibility(View.GONE);
		videoView.mVoiceChangeLayout.setVisibility(View.GONE);
	}

	/**
	 * Horizontal swipes hide the bottom controls and notify the seek listener; vertical swipes
	 * snapshot brightness and volume so that onSwipeMove can offset from them.
	 */
	@Override
	public final void onSwipeStart(Direction direction) {
		if (!gestureEnabled) {
			return;
		}
		if (direction == Direction.LEFT || direction == Direction.RIGHT) {
			videoView.mChangeLayout.setVisibility(View.VISIBLE);
			videoView.mProgressChangeLayout.setVisibility(View.VISIBLE);
			if (videoView.mSeekListener != null) {
				videoView.mSeekListener.onSeekStart(true);
			}
			videoView.mBottomProgressLayout.setVisibility(View.GONE);
			videoView.mBottomControl.setVisibility(View.GONE);
		} else {
			// Screen brightness is captured here on a 0..100 scale. A window with no brightness
			// override reports -1, so the system brightness (0..255) is used instead.
			maxBrightness = 100;
			if (window != null) {
				float current = window.getAttributes().screenBrightness;
				if (current < 0) {
					current = Settings.System.getInt(window.getContext().getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
				}
				// Example: system brightness 128 gives 128/255, about 0.50, so startBrightness is
				// 50; with a null window the previous value is kept.
				startBrightness = (int) (current * 100);
			}

			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			videoView.updateVoiceIcon(startVolume, maxVolume);
		}
	}
}
