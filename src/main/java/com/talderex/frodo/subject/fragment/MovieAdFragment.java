/*
 * Shows a full-screen movie ad as a fragment, either as an image with a skip countdown or as a web
 * page with a close button. It removes itself on a click, a skip, an intercepted web URL or the
 * end of the countdown. The caller must assign ad before the view is created. onViewCreated wires
 * the clicks, sends impression tracking and picks the mode, then waits for the first layout before
 * loading the image into a Picasso Target. When the bitmap arrives it is sized to the container
 * and the countdown starts. From then on MessageHandler ticks once per second on the shared
 * countdownSeconds and dismisses at zero.
 */
package com.talderex.frodo.subject.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.MovieAd;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.subject.view.AdWebView;
import com.talderex.frodo.uri.UriDispatcher;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class MovieAdFragment extends BaseFragment implements AdWebView.WebCallbacks {

    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;

    @BindView(R.id.ad_mark)
    TextView mAdMark;

    @BindView(R.id.ad_image)
    ImageView mAdImage;

    @BindView(R.id.web_view)
    AdWebView mWebView;

    @BindView(R.id.ad_skip_container)
    FrameLayout mAdSkipContainer;

    @BindView(R.id.ad_skip)
    TextView mAdSkip;

    @BindView(R.id.ad_info_container)
    View mAdInfoContainer;

    @BindView(R.id.ad_image_container)
    View mAdImageContainer;

    /**
     * Must be assigned by the caller before onViewCreated, which dereferences it without a null
     * check.
     */
    public MovieAd ad;

    /**
     * Turned off when the ad has a web URL; the skip button then shows the close text and no timer
     * runs.
     */
    boolean showCountdown = true;
    /**
     * Seconds still to show. Both the bitmap callback and the handler decrement it, and the ad is
     * dismissed once it reaches 0.
     */
    int countdownSeconds;

    MessageHandler handler;
    /**
     * Picasso holds targets only weakly, so this field keeps the target alive until the image
     * loads.
     */
    Target imageTarget;
    Bitmap adBitmap;

    public static MovieAdFragment newInstance(String uri) {
        MovieAdFragment fragment = new MovieAdFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_movie_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The duration is in milliseconds and floored at three seconds: 5000 gives 5, while 1500
        // gives 1 and is raised to 3.
        countdownSeconds = Math.max(3, ad.duration / 1000);

        handler = new MessageHandler(this);

        StatusBarCompat.setStatusBarStyle(getActivity(), true);

        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.sendTrackUrls(ad.clickTrackUrls);
                // Stops pending ticks so the countdown cannot fire a second dismiss after this
                // one.
                handler.removeMessages(MessageHandler.UPDATE_COUNTDOWN);
                // If UriDispatcher cannot handle the redirect, it opens in WebActivity instead;
                // either way the ad is dismissed.
                if (UriDispatcher.dispatch(getActivity(), ad.redirectUrl, null, null)) {
                    dismissAd();
                } else {
                    WebActivity.openWithIntent(getActivity(), ad.redirectUrl, null);
                    dismissAd();
                }
            }
        });

        mAdSkipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAd();
            }
        });

        // Impression URLs are sent once, when the view is created, before any image has loaded.
        AdUtils.sendTrackUrls(ad.imageMonitorUrls);

        // The image view shows first; the web view is revealed only when onPageLoaded fires.
        mWebView.setVisibility(View.GONE);
        mAdImage.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(ad.webUrl)) {
            mWebView.setWebviewCallback(this);
            mWebView.loadUrl(ad.webUrl);
            showCountdown = false;
        }

        if (showCountdown) {
            mAdSkip.setText(getString(R.string.movie_ad_skip, countdownSeconds));
        } else {
            mAdSkip.setText(getString(R.string.movie_ad_skip_close));
        }

        // The empty listener consumes taps so they do not reach views under the ad.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the container
            }
        });

        mAdMark.setVisibility(ad.showAdMark ? View.VISIBLE : View.GONE);

        final String image = ad.image;
        // Sizing needs the container's measured width and height, so loading waits for the first
        // layout. The listener removes itself and runs once.
        mAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                        if (!MovieAdFragment.this.isAdded()) {
                            return;
                        }

                        mAdInfoContainer.setVisibility(View.VISIBLE);

                        adBitmap = bitmap;

                        if (adBitmap != null) {
                            int containerHeight = mAdContainer.getHeight();
                            float containerWidth = mAdContainer.getWidth();
                            // Example: a 1080x1920 container and a 720x1280 bitmap give scale 1.5
                            // and scaled height 1920. The percent is capped at 0.85, so the image
                            // gets 1632 and the info area 288. A 1080x900 bitmap gives 0.46875, so
                            // the image gets 900 and the info area 1020.
                            float imageScale = containerWidth / adBitmap.getWidth();
                            float scaledImageHeight = imageScale * adBitmap.getHeight();
                            float percent = Math.min(scaledImageHeight / containerHeight,
                                    0.85F);
                            int imageHeight = (int) (containerHeight * percent);
                            int infoHeight = containerHeight - imageHeight;
                            LinearLayout.LayoutParams lp =
                                    (LinearLayout.LayoutParams) mAdImageContainer.getLayoutParams();
                            lp.height = imageHeight;
                            // Weight 0 makes the explicit heights win over any layout weights.
                            lp.weight = 0;
                            mAdImageContainer.setLayoutParams(lp);

                            lp = (LinearLayout.LayoutParams) mAdInfoContainer.getLayoutParams();
                            lp.height = infoHeight;
                            lp.weight = 0;
                            // The info params were changed in place, so a layout request is enough
                            // to apply them.
                            mAdInfoContainer.requestLayout();

                            // The image is measured at once so its measured size is ready for the
                            // matrix below, before the next layout pass.
                            mAdImage.measure(
                                    View.MeasureSpec.makeMeasureSpec(mAdImageContainer.getWidth(),
                                    View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(imageHeight,
                                    View.MeasureSpec.EXACTLY));

                            // Scales the bitmap to the view width and centers it vertically. With
                            // a 1080x1632 view and a 720x1280 bitmap, the scale is 1.5 and y is
                            // (1632-1920)/2 = -144, so 144 pixels are cropped at top and bottom.
                            Matrix matrix = new Matrix();
                            float widthScale = mAdImage.getMeasuredWidth() / (float) adBitmap.getWidth();
                            matrix.setScale(widthScale, widthScale);

                            int y = (mAdImage.getMeasuredHeight() -
                                    (int) (adBitmap.getHeight() * widthScale)) / 2;
                            matrix.postTranslate(0, y);
                            mAdImage.setScaleType(ImageView.ScaleType.MATRIX);
                            mAdImage.setImageMatrix(matrix);
                            mAdImage.setImageBitmap(adBitmap);
                        }

                        if (!showCountdown) {
                            mAdSkip.setText(getString(R.string.movie_ad_skip_close));
                        } else {
                            // Each pass shows the current value, decrements it and schedules the
                            // next tick one second later. Starting from 5, the display runs 5 to
                            // 1, and the tick after that finds 0, hides the skip button and
                            // dismisses.
                            if (countdownSeconds == 0) {
                                mAdSkipContainer.setVisibility(View.GONE);
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(MessageHandler.DISMISS_AD);
                            } else {
                                mAdSkip.setText(getString(R.string.movie_ad_skip, countdownSeconds));
                                handler.removeMessages(MessageHandler.UPDATE_COUNTDOWN);
                                Message msg = handler.obtainMessage(MessageHandler.UPDATE_COUNTDOWN, --countdownSeconds, 0);
                                handler.sendMessageDelayed(msg, 1000);
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        if (!MovieAdFragment.this.isAdded()) {
                            return;
                        }
                        // When the image fails, an immediate tick starts the countdown anyway. In
                        // web mode nothing is scheduled, so the ad stays until it is skipped or
                        // the page intercepts a URL.
                        if (showCountdown) {
                            handler.removeMessages(MessageHandler.UPDATE_COUNTDOWN);
                            handler.sendMessage(handler.obtainMessage(MessageHandler.UPDATE_COUNTDOWN));
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                };
                ImageLoaderManager.load(image).into(imageTarget);
            }
        });
    }

    /**
     * Called by AdWebView when it intercepts a URL; the ad closes.
     */
    @Override
    public void onUrlIntercepted() {
        dismissAd();
    }

    /**
     * Once the page has loaded, the web view replaces the image.
     */
    @Override
    public void onPageLoaded() {
        mWebView.setVisibility(View.VISIBLE);
        mAdImage.setVisibility(View.GONE);
    }

    /**
     * Drops pending ticks and dismiss messages so none run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adBitmap = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the countdown on the looper of the thread that created it. It keeps only a weak
     * reference, so queued messages do not keep the fragment alive.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<MovieAdFragment> fragmentRef;

        public static final int DISMISS_AD = 0;
        public static final int UPDATE_COUNTDOWN = 1;

        public MessageHandler(MovieAdFragment fragment) {
            fragmentRef = new WeakReference<MovieAdFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MovieAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case DISMISS_AD:
                    if (fragment.isAdded()) {
                        if (fragment.isAdded()) {
                            fragment.dismissAd();
                        }
                    }
                    break;

                case UPDATE_COUNTDOWN:
                    if (fragment.isAdded()) {
                        if (!fragment.showCountdown) {
                            fragment.mAdSkip.setText(fragment.getString(R.string.movie_ad_skip_close));
                        } else {
                            // Same step as in onBitmapLoaded: at 0 every pending message is
                            // cleared and a single dismiss is queued.
                            if (fragment.countdownSeconds == 0) {
                                fragment.mAdSkipContainer.setVisibility(View.GONE);
                                fragment.handler.removeCallbacksAndMessages(null);
                                fragment.handler.sendEmptyMessage(DISMISS_AD);
                            } else {
                                fragment.mAdSkip.setText(fragment.getString(
                                        R.string.movie_ad_skip, fragment.countdownSeconds));
                                fragment.handler.removeMessages(UPDATE_COUNTDOWN);
                                Message newMsg = fragment.handler.obtainMessage(UPDATE_COUNTDOWN,
                                        --fragment.countdownSeconds, 0);
                                fragment.handler.sendMessageDelayed(newMsg, 1000);
                            }
                        }
                    }
            }
        }
    }

    /**
     * Hides the ad at once, then removes this fragment with a fade-out. The commit allows state
     * loss, so removal still proceeds after the activity has saved its state.
     */
    private void dismissAd() {
        mAdContainer.setVisibility(View.GONE);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.keep, R.anim.fade_out).remove(this).commitAllowingStateLoss();
    }
}
