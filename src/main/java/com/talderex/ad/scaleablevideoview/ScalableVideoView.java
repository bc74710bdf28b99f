/*
 * Plays a video from a file descriptor in a TextureView, keeping the view transparent until the
 * player is prepared and the video size is known. setVideoPath releases any earlier player and
 * creates a new one. It attaches a Surface right away if the texture already exists, or later from
 * onSurfaceTextureAvailable, then prepares asynchronously. The state pair mCurrentState and
 * mTargetState lets start() be called before preparation finishes, and the prepared callback then
 * starts playback. Each video size change is turned into a transform matrix that rescales the
 * picture vertically inside the measured view.
 */
package com.talderex.ad.scaleablevideoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.talderex.ad.R;
import com.talderex.ad.utils.L;

import java.io.FileDescriptor;
import java.io.IOException;

public class ScalableVideoView extends TextureView implements MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "VideoView";
    private MediaPlayer mMediaPlayer;
    private OnVideoSizeChangedListener listener;
    private ScalableType mScalableType = ScalableType.NONE;
    private Surface mSurface;
    private boolean mHasPrepared;

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.listener = listener;
    }

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The scalableType attribute holds an ordinal that indexes ScalableType.values(), and it
     * defaults to the ordinal of NONE when absent.
     */
    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null == attrs) {
            initVideoView();
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
        if (a == null) {
            return;
        }

        int type = a.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE.ordinal());
        a.recycle();
        mScalableType = ScalableType.values()[type];

        initVideoView();
    }

    /**
     * Sets focus and resets both states to idle; called from every constructor path that gets past
     * attribute reading.
     */
    private void initVideoView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // hidden until the video size is known and the player is prepared
        setAlpha(0);
    }

    //----------------------------------
    // TextureView.SurfaceTextureListener override
    //----------------------------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Does nothing without a player; the Surface wrapping the texture is kept in mSurface so
        // release() and onSurfaceTextureDestroyed can free it.
        if (mMediaPlayer != null) {
            mSurface = new Surface(surface);
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface is released and playback stopped only when the player is in a playback state.
        if (mMediaPlayer != null && isInPlaybackState() && mSurface != null) {
            L.d(TAG, "SurfaceTexture destroyed");
            mSurface.release();
            stopPlayback();
        }
        // Returning true lets TextureView release the SurfaceTexture itself after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //----------------------------------
    // MediaPlayer.OnVideoSizeChangedListener override
    //----------------------------------

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are ignored by scaleVideoSize as well, so a 0x0 report neither notifies the
        // listener nor changes the transform.
        scaleVideoSize(width, height);
        if (width != 0 && height != 0) {
            // A layout request is skipped during a layout pass, and in that case the alpha reveal
            // is skipped too; the prepared callback can still reveal the view.
            if (!isInLayout()) {
                requestLayout();
                // show view after the video size and surface is ready
                if (getAlpha() == 0 && mHasPrepared) {
                    setAlpha(1);
                }
            }
        }
    }

    /**
     * Try to scale the video after video size is known.
     * @param videoWidth    width of the video.
     * @param videoHeight   height of the video.
     */
    private void scaleVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The external listener hears only non-zero sizes, and it hears them before the transform
        // is applied.
        if (listener != null) {
            listener.onVideoSizeChanged(videoWidth, videoHeight);
        }

        // Uses the measured size, so the result depends on a measure pass having already run.
        Size viewSize = new Size(getMeasuredWidth(), getMeasuredHeight());
        Size videoSize = new Size(videoWidth, videoHeight);

        Matrix matrix = getCropScale(viewSize, videoSize);
        if (matrix != null) {
            L.d(TAG, "scaleVideoSize, matrix=" + matrix);
            setTransform(matrix);
        }
    }

    private Matrix getCropScale(Size viewSize, Size videoSize) {
        float scaleX = viewSize.getWidth() / (float) videoSize.getWidth();
        float scaleY = viewSize.getHeight() / (float) videoSize.getHeight();

        // keep the horizontal scale and correct the vertical one to the video's aspect ratio
        float scale = scaleX / scaleY;

        // The horizontal factor is scaleX / scaleX, which is 1, and both scales pivot on the view
        // centre. For example, a 1080x1920 view with a 1920x1080 video gives scaleX 0.5625, scaleY
        // 1.778 and a vertical scale of about 0.316. The stretched 1920-pixel height then shows as
        // about 607, which restores 16:9 across the full width.
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX / scaleX, scale, viewSize.getWidth() / 2f,
                viewSize.getHeight() / 2f);

        return matrix;
    }
    //----------------------------------
    // MediaPlayer override
    //----------------------------------

    private static final int STATE_ERROR = -1;
    /**
     * isInPlaybackState treats PREPARED, PLAYING and PLAYBACK_COMPLETED as playable; ERROR, IDLE
     * and PREPARING are not.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PLAYBACK_COMPLETED = 4;

    /**
     * mCurrentState tracks what the player has reached, while mTargetState records what the caller
     * asked for, so a request made too early can be carried out later.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private MediaPlayer.OnErrorListener mOnErrorListener;
    /**
     * Sets both states to error so start() will not play. With no external listener it returns
     * true, marking the error handled, so MediaPlayer does not go on to call the completion
     * callback.
     */
    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;

                    if (mOnErrorListener != null) {
                        return mOnErrorListener.onError(mMediaPlayer, what, extra);
                    }

                    return true;
                }
            };

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * The external listener runs before the view is revealed. Playback starts if start() was
     * requested earlier, whether or not the video size is known yet, and mHasPrepared is set last
     * so a later size change can reveal the view.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mCurrentState = STATE_PREPARED;

                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                    }

                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();

                    if (videoWidth != 0 && videoHeight != 0) {
                        if (getAlpha() == 0) {
                            setAlpha(1);
                        }
                        if (mTargetState == STATE_PLAYING) {
                            start();
                        }
                    } else {
                        if (mTargetState == STATE_PLAYING) {
                            start();
                        }
                    }
                    mHasPrepared = true;
                }
            };

    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * Both states become PLAYBACK_COMPLETED, which still counts as a playback state, so start()
     * can replay from here.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                }
            };

    /**
     * Releasing first frees any earlier player and Surface. If the texture is already available no
     * callback will arrive, so the method calls onSurfaceTextureAvailable itself to attach the new
     * player.
     */
    private void initializeMediaPlayer() {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    /**
     * The listeners are registered before prepareAsync, so the prepared or error callback has a
     * handler when it fires.
     */
    private void prepare() {
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.prepareAsync();
    }

    /**
     * release() has reset both states to idle, and PREPARING is set only once the data source is
     * accepted. An IOException is routed through the same error path a player error would take,
     * with MEDIA_ERROR_UNKNOWN and extra 0.
     */
    public void setVideoPath(FileDescriptor fileDescriptor) {
        initializeMediaPlayer();

        try {
            mMediaPlayer.setDataSource(fileDescriptor);
            prepare();
            requestLayout();
            mCurrentState = STATE_PREPARING;
        } catch (IOException e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The new type is stored only when a player exists. Before the video size is known the player
     * reports 0, so the rescale returns early.
     */
    public void setScalableType(ScalableType scalableType) {
        if (mMediaPlayer != null) {
            mScalableType = scalableType;
            scaleVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * Called before preparation, it only records the target; for example, start() right after
     * setVideoPath sees PREPARING, sets the target to PLAYING, and the prepared callback then
     * starts playback.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Returns -1 outside the playback states, where asking the player is not valid.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * reset precedes release, and both states return to idle. Audio focus is abandoned with a null
     * listener, the same one setVolume requests focus with. The Surface is released even when
     * there is no player.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            AudioManager audioManager =
                    (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Unlike release(), this stops the player but leaves mSurface to the caller;
     * onSurfaceTextureDestroyed releases it before calling here.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            AudioManager audioManager =
                    (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    /**
     * Audio focus is requested, as transient gain on the music stream, only for a positive volume.
     * The same value goes to both channels, and nothing happens without a player.
     */
    public void setVolume(float value) {
        if (mMediaPlayer != null) {
            if (value > 0) {
                AudioManager audioManager =
                        (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            mMediaPlayer.setVolume(value, value);
        }
    }
}
