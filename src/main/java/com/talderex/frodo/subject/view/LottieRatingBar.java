/*
 * Five-star rating control drawn with Lottie, with one animation asset for each rating from 1 to
 * 5. Construction starts loading all five assets into a cache keyed by rating, and the one-star
 * animation is shown once it arrives. A rating set by touch or by code goes through
 * setRatingInternal, which notifies the listener and then shows the matching animation. Touches
 * play that animation from the start, while code jumps to its end. Each shown animation is scaled
 * to fit the first measured size of the view.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talderex.frodo.utils.LogUtils;

public class LottieRatingBar extends LottieAnimationView {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(int rating);
    }

    /**
     * 0 means no rating yet; otherwise 1 to 5.
     */
    private int rating = 0;
    private OnRatingBarChangeListener ratingChangeListener;
    /**
     * Compositions keyed by rating; filled by the loads from setup and updateUI, and emptied on
     * detach.
     */
    private SparseArray<LottieComposition> compositionCache = new SparseArray<>();
    /**
     * Stays -1 until the first positive measurement; after that, initSizeIfNeeded never changes
     * these.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    public LottieRatingBar(Context context) {
        super(context);
        setup(context);
    }

    public LottieRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        ratingChangeListener = listener;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return ratingChangeListener;
    }

    private void setup(final Context context) {
        LogUtils.debug("LottieRatingBar", "setup");
        for (int i = 1; i <= 5; i++) {
            // Captured per iteration so each callback knows which rating its composition belongs
            // to.
            final Integer starIndex = i;
            OnCompositionLoadedListener listener = new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    compositionCache.put(starIndex, composition);
                    LogUtils.debug("LottieRatingBar", String.valueOf(starIndex) + " onCompositionLoaded " + composition.getBounds());
                    // Only the one-star animation is shown at startup; the other loads just fill
                    // the cache.
                    if (starIndex == 1) {
                        setCompositionWithScale(composition);
                    }
                }
            };
            LottieComposition.Factory.fromAssetFileName(context, buildAnimationFileName((i)), listener);
        }
    }

    public void setRating(int rating) {
        setRatingInternal(rating, false);
    }

    private void setRatingInternal(int rating, boolean fromUser) {
        // Values outside 1 to 5 are dropped without notifying anyone, and repeating the current
        // rating does nothing.
        if (rating <= 0 || rating > 5) {
            return;
        }

        LogUtils.debug("LottieRatingBar", "setRatingInternal rating=" + rating + " mRating=" + this.rating + " fromUser=" + fromUser);
        if (rating != this.rating) {
            this.rating = rating;
            if (ratingChangeListener != null) {
                // The listener is called for ratings set in code too, and before the animation
                // changes.
                ratingChangeListener.onRatingChanged(rating);
            }

            updateUI(rating, fromUser);
        }
    }

    public int getRating() {
        return rating;
    }

    private void updateUI(final int rating, final boolean fromUser) {
        LogUtils.debug("LottieRatingBar", "updateUI rating=" + rating);

        // On a cache miss, such as after detach cleared the cache, the asset is loaded and cached
        // before playing.
        LottieComposition composition = compositionCache.get(rating);
        if (composition != null) {
            playAnimation(composition, fromUser);
        } else {
            OnCompositionLoadedListener listener = new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    LogUtils.debug("LottieRatingBar", "updateUI onCompositionLoaded=" + composition.getBounds());
                    compositionCache.put(rating, composition);
                    playAnimation(composition, fromUser);
                }
            };

            LottieComposition.Factory.fromAssetFileName(getContext(), buildAnimationFileName(rating), listener);
        }
    }

    private void playAnimation(LottieComposition composition, boolean fromUser) {
        LogUtils.debug("LottieRatingBar", "playAnimation composition=" + composition.getBounds() + " fromUser=" + fromUser);

        setCompositionWithScale(composition);
        // Touches play the animation from its start; ratings set in code jump to the last frame,
        // so the final state shows without animating.
        if (fromUser) {
            playAnimation();
        } else {
            setProgress(1.0f);
            resumeAnimation();
        }
    }

    private void initSizeIfNeeded() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // Keeps only the first positive size, so later resizes do not change the scale.
        if (viewWidth == -1 || viewHeight == -1) {
            LogUtils.verbose("LottieRatingBar", "initSizeIfNeeded width=" + width + " height=" + height);
            viewWidth = width;
            viewHeight = height;
        }
    }

    private void setCompositionWithScale(LottieComposition composition) {
        initSizeIfNeeded();

        int width = viewWidth;
        int height = viewHeight;

        float scale;
        Rect rect = composition.getBounds();
        int cw = rect.width();
        int ch = rect.height();
        // Fits the composition inside the view while keeping its aspect ratio. A 500 by 100 view
        // and a 250 by 60 composition give min(2.0, 1.67) = 1.67.
        scale = Math.min(1.0f * width / cw, 1.0f * height / ch);

        LogUtils.verbose("LottieRatingBar", "getCompositionScale width=" + width + " height=" + height);
        LogUtils.verbose("LottieRatingBar", "getCompositionScale cw=" + cw + " ch=" + ch + " scale=" + scale);

        setComposition(composition);
        // Before any measurement the sizes are -1 and the scale comes out negative, so the current
        // scale is kept; tiny scales of 0.05 or below are skipped too.
        if (scale > 0.05f) {
            LogUtils.verbose("LottieRatingBar", "setCompositionWithScale old=" + getScale() + " new=" + scale);
            setScale(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float xPos = Math.round(event.getX());
            int max = getMeasuredWidth();
            int starWidth = max / 5;
            LogUtils.debug("LottieRatingBar", "onTouchDown xPos=" + xPos + " max=" + max);

            // Each fifth of the width is one star, rounded up. With width 500, a touch at x = 230
            // gives ceil(230 / 100) = 3. A touch at x = 0 gives 0 and one past the right edge
            // gives 6, and setRatingInternal drops both.
            int tempRating = (int) Math.ceil(xPos / starWidth);
            setRatingInternal(tempRating, true);
        }
        // Consumes every event so the gesture stays with this view, though only the down event
        // changes the rating.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initSizeIfNeeded();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the cached compositions; updateUI reloads any that it needs later.
        compositionCache.clear();
    }

    private static String buildAnimationFileName(int rating) {
        // For rating 3 the asset name is 3starsreview.json.
        return rating + "starsreview.json";
    }
}
