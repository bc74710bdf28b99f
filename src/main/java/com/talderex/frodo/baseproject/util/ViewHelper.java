/*
 * Static view helpers: fades that switch visibility around an alpha animation, ViewTreeObserver
 * callbacks that remove themselves after their first call, visibility shortcuts, and factories for
 * code-built divider and spacer rows. It also holds shared date formatters with fixed numeric
 * patterns.
 */
package com.talderex.frodo.baseproject.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ViewHelper {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Only a VISIBLE view animates. It ends GONE with alpha 0, so a later fadeIn has to bring
     * alpha back to 1.
     */
    public static void fadeOut(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.animate().alpha(0f)
                    .setDuration(
                            view.getContext().getResources().getInteger(R.integer.animate_during_medium))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    }).start();
        }
    }

    public static void fadeIn(final View view) {
        // The check uses visibility, so a call while fadeOut is still running finds the view
        // VISIBLE and does nothing, and the view still ends GONE.
        if (view.getVisibility() != View.VISIBLE) {
            // The view is made visible before animating so the alpha change can be seen. A GONE
            // view whose alpha is already 1 just appears at once.
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f)
                    .setDuration(
                            view.getContext().getResources().getInteger(R.integer.animate_during_medium))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    }).start();
        }
    }

    @SuppressLint("NewApi")
    public static void addOneShotLayoutListener(final View view, final boolean justOnce, final LayoutListener layoutListener) {
        if (view.getViewTreeObserver() == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != layoutListener) {
                    layoutListener.onLayout();
                }
                if (Utils.isJellyBeanOrLater()) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public static void addOneShotPreDrawListener(final View view, final boolean justOnce, final OnPreDrawListener preDrawListener) {
        if (view.getViewTreeObserver() == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (preDrawListener != null) {
                    preDrawListener.onPreDraw2();
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * A thin horizontal line (0.5dp) for rows added in code. The line is drawn inside the view's
     * padding, so a caller's padding insets it.
     */
    public static View createDivider(Context context) {
        // FIT_XY stretches the single-colour drawable over the whole view.
        ImageView divider = new ImageView(context);
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        divider.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_divider_dark)));
        // Math.max keeps the line at least 1 px even where 0.5dp converts to 0.
        divider.setMinimumHeight(Math.max(1, UIUtils.dp2px(context, 0.5f)));
        return divider;
    }

    /**
     * An empty 12dp spacer that ends a list of rows added in code.
     */
    public static View createPaddingView(Context context) {
        View padding = new View(context);
        // Sets only a minimum height, so the parent's layout params still decide the final size.
        padding.setMinimumHeight(UIUtils.dp2px(context, 12));
        return padding;
    }

    /**
     * The boolean result is not consulted by addOneShotPreDrawListener.
     */
    public interface OnPreDrawListener {
        boolean onPreDraw2();
    }

    public interface LayoutListener {
        void onLayout();
    }
}
