/*
 * Shows a full-screen movie ad image, lets the user tap it to open its redirect URL or tap the
 * skip area to close, and closes itself when a short countdown runs out. onCreate reads the
 * MovieAd from the launch intent, wires up the clicks and fires the image monitor requests. Once
 * the image view has been laid out, it posts MSG_LOAD_IMAGE to MessageHandler. That handler loads
 * the bitmap, scales it to the view size, sends MSG_COUNTDOWN ticks one second apart, and sends
 * MSG_FINISH when skipCountdown reaches zero. skipCountdown, the bitmaps and the views are shared
 * between the activity and the handler on the main thread.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.MovieAd;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.uri.UriDispatcher;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class MovieAdActivity extends BaseActivity {

    @BindView(R.id.ad_image)
    ImageView mAdImage;
    @BindView(R.id.ad_skip)
    TextView mAdSkip;
    @BindView(R.id.ad_skip_container)
    FrameLayout mAdSkipContainer;

    /**
     * Keeps a strong reference to the Picasso target, since Picasso holds targets only weakly and
     * could otherwise drop the load before it completes.
     */
    private Target imageTarget;
    /**
     * Bitmap as delivered by the image loader; scaledBitmap is either this same object or a
     * smaller copy made in onBitmapLoaded, and only that copy is recycled in onDestroy.
     */
    Bitmap adBitmap;
    Bitmap scaledBitmap;
    /**
     * Seconds left before the ad closes, shown in the skip label and decremented once per
     * countdown step.
     */
    int skipCountdown;
    MessageHandler handler;

    /**
     * Starts the ad screen with a fade-in while the caller's screen is kept in place; the ad
     * travels as a parcelable extra under the key "ad", which onCreate reads back.
     */
    public static void launch(Context context, final MovieAd ad) {
        Intent i = new Intent(context, MovieAdActivity.class);
        i.putExtra("ad", ad);
        ActivityCompat.startActivity(context, i, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.keep).toBundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_ad);
        ButterKnife.bind(this);
        final MovieAd ad = getIntent().getParcelableExtra("ad");
        // Without an ad there is nothing to show, so the screen closes before any listeners or the
        // handler are set up.
        if (ad == null) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarCompat.setStatusBarStyle(this, true);
        // Caps the display time at three seconds; for example, a duration of 10 gives 3, while a
        // duration of 0 makes the ad close as soon as its image loads.
        skipCountdown = Math.min(3, ad.duration);

        handler = new MessageHandler(this);

        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the app's own URI routing first and falls back to an in-app web page; the
                // ad screen closes in both cases.
                if (UriDispatcher.dispatch(MovieAdActivity.this, ad.redirectUrl, null, null)) {
                    MovieAdActivity.this.finish();
                } else {
                    WebActivity.openWithIntent(MovieAdActivity.this, ad.redirectUrl, null);
                    MovieAdActivity.this.finish();
                }
            }
        });

        mAdSkipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieAdActivity.this.finish();
            }
        });

        mAdSkip.setText(getString(R.string.movie_ad_skip, skipCountdown));

        // Submits one request per monitor URL with no response body expected; the error listener
        // does nothing besides returning true, so the outcome has no effect on the screen.
        if (ad != null && ad.imageMonitorUrls != null) {
            for (String url : ad.imageMonitorUrls) {
                HttpRequest.Builder builder = new HttpRequest.Builder<Void>().url(url).method(0).responseType(Void.class);
                builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return true;
                    }
                };
                builder.submit();
            }
        }

        final String image = ad.image;
        // Image loading waits for the first layout so the view's width and height, used for
        // scaling, are known; the listener removes itself so the load is posted only once.
        mAdImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = 16)
            @Override
            public void onGlobalLayout() {
                if (Utils.hasJellyBean()) {
                    mAdImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // Older API name for the same removal, used before Jelly Bean, where
                    // removeOnGlobalLayoutListener does not exist.
                    mAdImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Message msg = handler.obtainMessage(MessageHandler.MSG_LOAD_IMAGE);
                msg.obj = image;
                handler.sendMessage(msg);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a separate scaled copy is recycled, and it is detached from the view first; when no
        // scaling happened, scaledBitmap is the loader's own bitmap and is left alone.
        if (scaledBitmap != adBitmap && scaledBitmap != null) {
            mAdImage.setImageBitmap(null);
            scaledBitmap.recycle();
        }
        scaledBitmap = null;
        adBitmap = null;
        if (handler != null) {
            // Drops pending countdown, finish and load messages so none of them run after the
            // screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private boolean isAlive() {
        return !isFinishing();
    }

    /**
     * Every close path, including the countdown and both click listeners, goes through here and so
     * gets the fade-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    /**
     * Holds the activity weakly so that delayed countdown messages do not keep a destroyed
     * activity in memory; it is created in onCreate and so runs on the main thread's looper.
     */
    static class MessageHandler extends Handler {
        private static final int MSG_FINISH = 0;
        private static final int MSG_COUNTDOWN = 1;
        private static final int MSG_LOAD_IMAGE = 2;
        private final WeakReference<MovieAdActivity> activityRef;

        public MessageHandler(MovieAdActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MovieAdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FINISH: {
                    if (activity.isAlive()) {
                        if (activity.isAlive()) {
                            activity.finish();
                        }
                    }
                    break;
                }
                case MSG_COUNTDOWN: {
                    if (activity.isAlive()) {
                        // Example with skipCountdown 3: the load step shows 3 and schedules a tick
                        // with 2. Ticks then show 2 and 1, and the tick that finds 0 hides the
                        // skip area and sends MSG_FINISH, about three seconds after the image
                        // appeared.
                        if (activity.skipCountdown == 0) {
                            activity.mAdSkipContainer.setVisibility(View.GONE);
                            activity.handler.removeCallbacksAndMessages(null);
                            activity.handler.sendEmptyMessage(MSG_FINISH);
                        } else {
                            activity.mAdSkip.setText(activity.getString(R.string.movie_ad_skip, activity.skipCountdown));
                            // Removing any queued tick first keeps a single countdown running.
                            activity.handler.removeMessages(MSG_COUNTDOWN);
                            msg = activity.handler.obtainMessage(MSG_COUNTDOWN, --activity.skipCountdown, 0);
                            activity.handler.sendMessageDelayed(msg, 1000);
                        }
                    }
                    break;
                }
                case MSG_LOAD_IMAGE: {
                    if (activity.isAlive()) {
                        activity.imageTarget = new Target() {
                            @Override
                            public final void onBitmapLoaded(final Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                                // The load finishes asynchronously, so the callback checks again
                                // that the screen is not finishing before it touches views.
                                if (!activity.isFinishing()) {
                                    int w = activity.mAdImage.getWidth();
                                    int h = activity.mAdImage.getHeight();
                                    activity.adBitmap = bitmap;
                                    if (activity.adBitmap != null) {
                                        Bitmap source = activity.adBitmap;
                                        int sourceWidth = source.getWidth();
                                        int sourceHeight = source.getHeight();

                                        // Shrink the bitmap only as far as it still covers the view
                                        float widthTimes = (float) w / (float) sourceWidth;
                                        float heightTimes = (float) h / (float) sourceHeight;
                                        // Taking the larger ratio keeps both sides at least as big
                                        // as the view; for a 1080x1920 view and a 2160x3000 bitmap
                                        // the ratios are 0.5 and 0.64, so the copy is 1382x1920.
                                        float times = Math.max(widthTimes, heightTimes);

                                        // A ratio of 1 or more means one side already fits within
                                        // the view, so the bitmap is used unchanged rather than
                                        // enlarged.
                                        if (times >= 1) {
                                            activity.scaledBitmap = source;
                                        } else {
                                            int width = (int) (sourceWidth * times);
                                            int height = (int) (sourceHeight * times);
                                            activity.scaledBitmap = Bitmap.createScaledBitmap(source, width, height, false);
                                        }

                                        // CENTER shows the pixels unscaled when the loaded bitmap
                                        // covers the view in both directions; otherwise
                                        // CENTER_CROP enlarges it to fill the view.
                                        if (bitmap.getWidth() >= w && bitmap.getHeight() >= h) {
                                            activity.mAdImage.setScaleType(ImageView.ScaleType.CENTER);
                                        } else {
                                            activity.mAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                        activity.mAdImage.setImageBitmap(null);
                                        activity.mAdImage.setImageBitmap(activity.scaledBitmap);
                                    }

                                    // The first countdown step runs only inside this success
                                    // callback, so the display time counts from when the ad is
                                    // visible; onBitmapFailed starts no countdown.
                                    if (activity.skipCountdown == 0) {
                                        activity.mAdSkipContainer.setVisibility(View.GONE);
                                        activity.handler.removeCallbacksAndMessages(null);
                                        activity.handler.sendEmptyMessage(MSG_FINISH);
                                    } else {
                                        activity.mAdSkip.setText(activity.getString(R.string.movie_ad_skip, activity.skipCountdown));
                                        activity.handler.removeMessages(MSG_COUNTDOWN);
                                        Message msg = activity.handler.obtainMessage(MSG_COUNTDOWN, --activity.skipCountdown, 0);
                                        activity.handler.sendMessageDelayed(msg, 1000);
                                    }
                                }
                            }

                            @Override
                            public final void onBitmapFailed(Exception e, final Drawable drawable) {
                            }

                            @Override
                            public final void onPrepareLoad(final Drawable drawable) {
                            }
                        };
                        // The URL is the ad image taken in onCreate and carried in msg.obj.
                        ImageLoaderManager.get().load((String) msg.obj).into(activity.imageTarget);
                    }
                    break;
                }
            }
        }
    }
}
