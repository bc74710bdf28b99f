/*
 * Plays a video in the platform VideoView with a preview image stacked on top, and clips the whole
 * frame to a rounded outline. The MediaPlayer received in the prepared callback is kept: the
 * current volume is applied to it on preparation and on each later setVolume, and its presence
 * marks the view as in playback. setVideoURI and stopPlayback drop it. Player callbacks go to
 * whichever ExoMedia listener is set at the moment they fire, so listeners can be set before or
 * after a video is given. start hides the preview, and detaching from the window stops playback
 * unless that is turned off.
 */
package com.talderex.frodo.baseproject.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

/**
 * The video surface of FrodoVideoView: the platform's VideoView under a preview image (the cover
 * shown until playback starts), with rounded corners. It reports to ExoMedia's listener
 * interfaces, which FrodoVideoView implements.
 */
public class RoundVideoView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView previewImageView;
    /**
     * Non-null only between the prepared callback and the next setVideoURI or stopPlayback; null
     * means no prepared video.
     */
    private MediaPlayer mediaPlayer;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean releaseOnDetachFromWindow = true;
    private boolean handleAudioFocus = true;
    /**
     * Kept so that a volume set before preparation is applied when the player arrives.
     */
    private float volume = 1.0f;
    /**
     * Read by the outline provider each time the outline is computed.
     */
    private int roundCorner;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompletionListener onSeekCompletionListener;
    private OnBufferUpdateListener onBufferUpdateListener;

    public RoundVideoView(Context context) {
        this(context, null);
    }

    public RoundVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        // Added first, so the preview image added next is drawn above it.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Seek and buffering listeners can only be attached to the MediaPlayer, which exists only
        // from this callback, so they are attached again on each preparation.
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setVolume(volume, volume);
            mp.setOnSeekCompleteListener(p -> {
                if (onSeekCompletionListener != null) {
                    onSeekCompletionListener.onSeekComplete();
                }
            });
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (onBufferUpdateListener != null) {
                    onBufferUpdateListener.onBufferingUpdate(percent);
                }
            });
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        // Returns true only when a listener exists and handles the error; false leaves the error
        // to VideoView's own handling.
        videoView.setOnErrorListener((mp, what, extra) -> onErrorListener != null
                && onErrorListener.onError(new Exception("media error " + what + "/" + extra)));
        videoView.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        onSeekCompletionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        onBufferUpdateListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
        // A null bitmap hides the preview so the video shows through.
        previewImageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        releaseOnDetachFromWindow = release;
    }

    public void setHandleAudioFocus(boolean handleAudioFocus) {
        this.handleAudioFocus = handleAudioFocus;
    }

    /** Corner radius in pixels; 0 draws square corners. */
    public void setRoundCorner(final int radius) {
        roundCorner = radius;
        // Clipping is switched on only for a positive radius, but the provider is installed either
        // way.
        setClipToOutline(radius > 0);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's size at the moment the outline is built, so the corners follow
                // resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
            }
        });
        // Rebuilds the outline now so the new radius takes effect.
        invalidateOutline();
    }

    public void setVideoPath(String path) {
        // A null path is passed on as a null uri.
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        // The old player no longer belongs to this video; until the new one prepares,
        // isInPlaybackState is false and setVolume only stores the value.
        mediaPlayer = null;
        videoView.setVideoURI(uri);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignore) {
                // the player was released meanwhile
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    public void start() {
        // Hides the cover until setPreviewImage is given a bitmap again.
        previewImageView.setVisibility(View.GONE);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /** True once a video is prepared and until it is stopped. */
    public boolean isInPlaybackState() {
        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Plays again from the start. */
    public void restart() {
        // Seeks before starting so playback resumes from 0 rather than from the last position.
        videoView.seekTo(0);
        start();
    }

    public void seekTo(long milliseconds) {
        // VideoView takes an int, so the position is cast down; values up to Integer.MAX_VALUE
        // milliseconds pass unchanged.
        videoView.seekTo((int) milliseconds);
    }

    public long getDuration() {
        // VideoView reports -1 while no video is prepared, and that is reported here as 0.
        return videoView.getDuration() < 0 ? 0 : videoView.getDuration();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        // Cleared after stopping so that isInPlaybackState turns false.
        mediaPlayer = null;
    }

    public void release() {
        stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the flag off, playback survives a detach and the owner must call release itself.
        if (releaseOnDetachFromWindow) {
            release();
        }
    }
}
