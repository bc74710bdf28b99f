/*
 * Universal Image Loader displayer that puts a loaded bitmap into its target view. By default it
 * fades the view's alpha from 0.4 to 1 over 500 ms. The static animate helper gives any ImageView
 * a separate full fade-in from transparent.
 */
package com.talderex.movie.util;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 常用显示效果
 * <p/>
 */
public class BaseBitmapDisplayer implements BitmapDisplayer {

    private boolean mAnimate;
    private int mDurationMillis;

    public BaseBitmapDisplayer() {
        mAnimate = true;
        mDurationMillis = 500;
    }

    /**
     * With animate false, display sets the bitmap at once and the duration is not used.
     */
    public BaseBitmapDisplayer(boolean animate, int durationMillis) {
        mAnimate = animate;
        mDurationMillis = durationMillis;
    }

    public static void animate(ImageView imageView, int durationMillis) {
        final AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(durationMillis);
        // The decelerate interpolator makes the fade fast at first and slow near full opacity.
        fadeImage.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(fadeImage);
    }

    @Override
    public Bitmap display(final Bitmap bitmap, final ImageAware imageAware, LoadedFrom loadedFrom) {
        if (mAnimate) {
            // The animator drives the wrapped view, not the ImageAware. The bitmap is set only in
            // onAnimationStart, so it appears together with the first faded frame rather than
            // before the fade begins.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageAware.getWrappedView(),"alpha",0.4f,1);
            animator.setDuration(mDurationMillis);
            animator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    imageAware.setImageBitmap(bitmap);
                }
            });
            animator.start();
        } else {
            imageAware.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
