/*
 * Shows a tip popup in a full-screen, transparent dialog. Its content and an arrow are stacked in
 * a vertical layout and placed at a stored screen point. Setters store options and return the
 * dialog so calls can chain. show() builds the stack from gravity, margins and location, then
 * moves it vertically once it has been laid out. dismiss() can run a fade before closing the
 * dialog.
 */
package com.talderex.frodo.baseproject.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A tip popup that sits next to a view (or a screen location): its content under (gravity 1) or
 * above (gravity 0) the point, with a small arrow pointing at it, on a window tinted with the
 * outside colour. Setters return the dialog so calls chain; show() opens it.
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    private final Context context;
    /**
     * The full-screen root fills the window. Its colour tints everything outside the tip, and a
     * click on it dismisses the dialog.
     */
    private final Dialog dialog;
    private final FrameLayout rootLayout;
    private final LinearLayout tipLayout;
    /**
     * The arrow is a square filled with a plain colour, white until setBackgroundColor changes it.
     */
    public final ImageView arrowView;
    public boolean arrowHidden;
    public View contentView;
    private int gravity = GRAVITY_BOTTOM;
    /**
     * Holds the screen x and y of the point being marked.
     */
    private int[] location = new int[2];
    private int marginLeft;
    private int marginRight;
    private boolean matchParent;
    private long showDuration;
    private float[] showAlpha;
    private long dismissDuration;
    private float[] dismissAlpha;

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new FrameLayout(context);
        tipLayout = new LinearLayout(context);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(new ColorDrawable(Color.WHITE));
        // Arrow side is 8 density-independent pixels. At a density of 3 that is 24 pixels.
        int arrowSize = (int) (context.getResources().getDisplayMetrics().density * 8);
        arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowSize, arrowSize));
        rootLayout.addView(tipLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps on the root outside the tip dismiss by default; setTouchOutsideDismiss(false)
        // removes this listener.
        rootLayout.setOnClickListener(v -> dismiss());
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window covers the whole screen, so the root can catch outside taps and the tip
            // can be placed by absolute coordinates.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public EasyDialog setLayoutResourceId(int layoutId) {
        return setLayout(LayoutInflater.from(context).inflate(layoutId, tipLayout, false));
    }

    /**
     * Making the content clickable lets it take its own taps, so tapping the tip does not reach
     * the root's dismiss listener.
     */
    public EasyDialog setLayout(View view) {
        contentView = view;
        contentView.setClickable(true);
        return this;
    }

    public View getTipViewInstance() {
        return contentView;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Only content that is already set gets the colour, so setLayout must come first. The arrow is
     * recoloured in any case.
     */
    public EasyDialog setBackgroundColor(int color) {
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
        arrowView.setImageDrawable(new ColorDrawable(color));
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    /** Points at the middle of the view's bottom (gravity bottom) or top edge. */
    public EasyDialog setLocationByAttachedView(View attachedView) {
        // Reads the current gravity, so setGravity must be called before this. For a view at (100,
        // 400) of size 200 by 50 with bottom gravity, the point is (200, 450).
        int[] xy = new int[2];
        attachedView.getLocationOnScreen(xy);
        location[0] = xy[0] + attachedView.getWidth() / 2;
        location[1] = gravity == GRAVITY_BOTTOM ? xy[1] + attachedView.getHeight() : xy[1];
        return this;
    }

    public EasyDialog setLocation(int[] location) {
        this.location = location;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        // Turning this off also clears the root's click listener, so outside taps do nothing.
        rootLayout.setClickable(dismiss);
        if (!dismiss) {
            rootLayout.setOnClickListener(null);
        } else {
            rootLayout.setOnClickListener(v -> dismiss());
        }
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    public EasyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /** Fades in (show true) or out over duration ms through the given alpha values. */
    public EasyDialog setAnimationAlpha(boolean show, long duration, float... values) {
        if (show) {
            showDuration = duration;
            showAlpha = values;
        } else {
            dismissDuration = duration;
            dismissAlpha = values;
        }
        return this;
    }

    public EasyDialog show() {
        // Rebuilt on every show. With bottom gravity the arrow goes above the content, pointing
        // up; with top gravity it goes below, pointing down.
        tipLayout.removeAllViews();
        if (gravity == GRAVITY_BOTTOM && !arrowHidden) {
            tipLayout.addView(arrowView);
        }
        if (contentView != null) {
            // A view can have only one parent, so the content is detached from any earlier one
            // before it is added.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            tipLayout.addView(contentView, new LinearLayout.LayoutParams(
                    matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (gravity == GRAVITY_TOP && !arrowHidden) {
            tipLayout.addView(arrowView);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        lp.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        lp.gravity = Gravity.TOP | Gravity.START;
        tipLayout.setLayoutParams(lp);
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).leftMargin = location[0] - marginLeft;
        // Waits for layout because top gravity needs the tip's height. Root y is subtracted to
        // turn screen y into root-relative y. With point y 500, root at 60 and height 120, bottom
        // gives 440 and top gives 320.
        tipLayout.post(() -> {
            int statusBar = 0;
            int[] rootXY = new int[2];
            rootLayout.getLocationOnScreen(rootXY);
            statusBar = rootXY[1];
            int y = gravity == GRAVITY_BOTTOM ? location[1] - statusBar : location[1] - statusBar - tipLayout.getHeight();
            tipLayout.setY(y);
        });
        dialog.show();
        // The fade-in starts only when alpha values were set for showing.
        if (showAlpha != null) {
            ObjectAnimator.ofFloat(tipLayout, "alpha", showAlpha).setDuration(showDuration).start();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Without fade-out values, or when the dialog is not showing, the dialog closes at once.
        if (dismissAlpha != null && dialog.isShowing()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "alpha", dismissAlpha).setDuration(dismissDuration);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    dialog.dismiss();
                    // Alpha is reset after the fade-out so a later show without a fade-in starts
                    // fully visible.
                    tipLayout.setAlpha(1f);
                }
            });
            animator.start();
        } else {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }
}
