/*
 * Shows one ad as either a video or a scaled image inside a layout it inflates into itself.
 * updateView stores the ad and listener, reports its monitor URLs, and on the first layout pass
 * loads the video when videoUrl is set or the first content image otherwise. The listener approves
 * the resource size and hears success or failure, and success starts an AdHandler countdown.
 * Clicks hand the redirect URL to the listener after touch-down has appended coordinates, and skip
 * and release cancel the countdown.
 */
package com.talderex.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.scaleablevideoview.ScalableVideoView;
import com.talderex.ad.utils.L;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Ad View to render {@link DoubanAd} entities returned from the AdManager
 *
 */
@SuppressWarnings({"deprecation", "unused"})
public class AdView extends RelativeLayout {

    private static final String TAG = "AdView";

    private ImageView mAdContent;
    private ScalableVideoView mAdVideo;
    private AdHandler mAdHandler;
    private DoubanAdListener mAdListener;
    // Kept for onSuccess, which builds the countdown from it.
    private DoubanAd mDoubanAd;
    // Set when the listener rejects the video size so a later onPrepared does not start playback;
    // reset for each video load.
    private boolean mVideoRejected;

    public AdView(Context context) {
        super(context);
        init(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // The children come from init's inflate; this runs only when AdView itself is inflated from
    // XML, so an instance built in code keeps both fields null.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdContent = (ImageView)findViewById(R.id._ad_image_);
        mAdVideo = (ScalableVideoView) findViewById(R.id._ad_video_);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout._ad_container_, this, true);
    }

    // Each call adds a new one-shot layout listener and replaces the click and touch listeners;
    // the monitor report goes out immediately, before any resource is loaded.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateView(final DoubanAd doubanAd, final DoubanAdListener adListener,
                           final String adShowType) {
        mDoubanAd = doubanAd;
        mAdListener = adListener;
        // load the resource once the view has been laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waiting for layout gives setBitmap real measured sizes. The listener removes
                // itself first so the load runs once, and the removal method was renamed in Jelly
                // Bean, hence the version split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (!TextUtils.isEmpty(doubanAd.videoUrl)) {
                    doLoadVideo(doubanAd, adListener, adShowType);
                } else {
                    doLoadBitmap(doubanAd, adListener);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRedirect(doubanAd, adListener);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch-down arrives before the click, so the coordinates are in redirectUrl by
                // the time onClickRedirect reads it; returning false lets the click still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    appendADCoordinate(doubanAd, event);
                }
                return false;
            }
        });

        recordOnCreate(doubanAd);
    }

    private void recordOnCreate(DoubanAd doubanAd) {
        AdStatManager.getInstance().reportToMonitor(getContext(), doubanAd.monitorUrls);
    }

    private void appendADCoordinate(DoubanAd doubanAd, MotionEvent event) {
        // append the touch coordinates to the redirect url
        if (!TextUtils.isEmpty(doubanAd.redirectUrl) && (Math.abs(event.getX()) > 0 || Math.abs(event.getY()) > 0)) {
            // A touch exactly at (0, 0) is skipped. Example: down at (120.5, 300.0) appends
            // down_x=120.5 and down_y=300.0, plus the same values as up_x and up_y; each further
            // touch-down appends another set.
            doubanAd.redirectUrl =  Uri.parse(doubanAd.redirectUrl).buildUpon().appendQueryParameter("down_x",
                    String.valueOf(event.getX())).appendQueryParameter("down_y", String.valueOf(event.getY()))
                    .appendQueryParameter("up_x", String.valueOf(event.getX()))
                    .appendQueryParameter("up_y", String.valueOf(event.getY())).build().toString();
        }
    }

    private void doLoadBitmap(final DoubanAd doubanAd, final DoubanAdListener adListener) {
        // Uses only the first content URL; an empty list throws here.
        final String url = doubanAd.contentUrls.get(0);
        TaskExecutor.getInstance().execute(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return DoubanAdManager.getInstance().loadBitmap(url);
            }
        }, new TaskExecutor.TaskCallback<Bitmap>() {

            @Override
            public void onTaskSuccess(Bitmap bitmap, Bundle bundle, Object caller) {
                // Results for a finishing Activity, or for any non-Activity context, are dropped
                // without telling the listener.
                if (!checkValid()) {
                    return;
                }
                if (bitmap == null) {
                    onFail(adListener);
                } else {
                    setBitmap(bitmap, adListener);
                }
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle bundle) {
                if (!checkValid()) {
                    return;
                }
                onFail(adListener);
            }

        }, getContext());
    }

    private boolean checkValid() {
        return getContext() instanceof Activity && !((Activity) getContext()).isFinishing();
    }

    private void setBitmap(Bitmap bitmap, DoubanAdListener adListener) {
        mAdContent.setVisibility(VISIBLE);
        mAdVideo.setVisibility(GONE);
        // A size the listener rejects returns without drawing and calls neither onSuccess nor
        // onFail.
        if (!onBitmapLoaded(bitmap, adListener)) {
            return;
        }
        //scale and translate this bitmap to parent view
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        Matrix matrix = new Matrix();
        // Fits the width and centres vertically. Example: parent 1080x1920 and bitmap 540x900 give
        // scale 2.0, scaled height 1800 and transY 60; a 540x1000 bitmap gives transY -40,
        // cropping 40 pixels at top and bottom.
        float scale = (float) parentWidth / bitmap.getWidth();
        matrix.setScale(scale, scale);
        int transY = (parentHeight - (int) (bitmap.getHeight() * scale)) / 2;
        matrix.postTranslate(0, transY);
        mAdContent.setScaleType(ImageView.ScaleType.MATRIX);
        mAdContent.setImageMatrix(matrix);
        L.d(TAG, "setBitmap, parent width=" + parentWidth
                + ", height=" + parentHeight
                + ", scale=" + scale
                + ", transY=" + transY);

        mAdContent.setImageBitmap(null);
        mAdContent.setImageBitmap(bitmap);

        // Success, and with it the AdHandler countdown, starts only after the fade-in ends. The
        // app's R: aapt keeps attr as the first type, so no anim can have this R's pinned number.
        Animation fadeAnim = AnimationUtils.loadAnimation(getContext(), com.talderex.movie.R.anim.ad_fade_in_);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onSuccess(adListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAdContent.startAnimation(fadeAnim);
    }

    private void doLoadVideo(final DoubanAd doubanAd, final DoubanAdListener adListener, final String adShowType) {
        // Fetched synchronously on the calling thread, and the listeners below are registered
        // before setVideoPath starts loading.
        FileInputStream videoPath = DoubanAdManager.getInstance()
                .getVideoPath(doubanAd.videoUrl);
        if (videoPath == null) {
            onFail(adListener);
            return;
        }
        mAdContent.setVisibility(GONE);
        mAdVideo.setVisibility(VISIBLE);
        mVideoRejected = false;
        mAdVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e(TAG, "video play error, what=" + what + ", extra=" + extra);
                AdStatManager.getInstance().reportAudioPlayFailed(doubanAd.id, adShowType);
                onFail(adListener);
                return true;
            }
        });
        mAdVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the size was rejected before preparation finished, playback never starts and
                // success is not reported.
                if (mVideoRejected) {
                    return;
                }
                // Volume follows the ad's sound flag and looping is off, so the video plays once.
                mAdVideo.setVolume(doubanAd.isSoundOn ? 1.0f : 0.0f);
                mp.setLooping(false);
                mAdVideo.start();
                onSuccess(adListener);
            }
        });
        mAdVideo.setOnVideoSizeChangedListener(new ScalableVideoView.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // A rejected size sets the flag; if success was already reported, the countdown is
                // also cancelled and playback stopped, and in neither case is onFail called.
                if (!onVideoLoaded(videoWidth, videoHeight, adListener)) {
                    mVideoRejected = true;
                    // A player still preparing can't stop: onPrepared then leaves it unstarted.
                    if (mAdHandler != null) {
                        removeHandler();
                        mAdVideo.stopPlayback();
                    }
                }
            }
        });
        try {
            // The stream is not closed here; only its descriptor is passed to the player.
            mAdVideo.setVideoPath(videoPath.getFD());
        } catch (IOException e) {
            AdStatManager.getInstance().reportAudioPlayFailed(doubanAd.id, adShowType);
            onFail(adListener);
        }
    }

    private void onClickRedirect (DoubanAd doubanAd, DoubanAdListener adListener) {
        // An empty redirect URL makes clicks do nothing and leaves the countdown running;
        // otherwise the countdown is cancelled before the listener is told.
        if (!TextUtils.isEmpty(doubanAd.redirectUrl)) {
            removeHandler();
            if (adListener != null) {
                adListener.onClickAd(doubanAd.redirectUrl);
            }
        }
    }

    private void onFail (DoubanAdListener adListener) {
        if (adListener != null) {
            adListener.onLoadAdFailed();
        }
    }

    // The countdown exists only from here on, so removeHandler before success has nothing to
    // cancel; each call builds a fresh handler from mDoubanAd.
    private void onSuccess(DoubanAdListener adListener) {
        if (adListener != null) {
            adListener.onLoadAdSuccess();
        }
        mAdHandler = new AdHandler(getContext(), mAdVideo, mDoubanAd, adListener);
        mAdHandler.start();
    }

    private boolean onBitmapLoaded(Bitmap bitmap, DoubanAdListener adListener) {
        boolean allValid = true;
        if (adListener != null) {
            allValid = adListener.onResourceLoaded(bitmap.getWidth(), bitmap.getHeight());
        }
        return allValid;

    }

    private boolean onVideoLoaded(int videoWidth, int videoHeight, DoubanAdListener adListener) {
        boolean allValid = true;
        if (adListener != null) {
            allValid = adListener.onResourceLoaded(videoWidth, videoHeight);
        }
        return allValid;
    }

    // Clears the image, stops video and cancels the countdown, then releases the shared manager;
    // the listener is not notified.
    public void release() {
        if (mAdContent != null) {
            if (mAdContent.getAnimation() != null) {
                mAdContent.clearAnimation();
            }
            mAdContent.setImageBitmap(null);
        }
        if (mAdVideo != null) {
            mAdVideo.stopPlayback();
        }
        removeHandler();
        DoubanAdManager.getInstance().release();
    }

    public void skip() {
        // Drops pending countdown messages before reporting the skip.
        removeHandler();
        if (mAdListener != null) {
            mAdListener.onAdDismissed(true);
        }
    }

    private void removeHandler() {
        // Dropping all messages with a null token and nulling the field makes repeat calls do
        // nothing.
        if (mAdHandler != null) {
            mAdHandler.removeCallbacksAndMessages(null);
            mAdHandler = null;
        }
    }

}
