/*
 * Two-state button that stacks a normal view (text, or icon plus text) and a selected text view in
 * the same frame and cross-fades between them. Subclasses call createNormalView and
 * createSelectedView; whichever runs first sets the initial state, and the other view starts
 * hidden at alpha 0. state names the view currently shown, so getHideView and getShowView derive
 * the outgoing and incoming views from it. switchImmediately and switchWithAnimation flip it.
 * resetOrDefer snaps the alphas back to match state, waiting for a running animation.
 */
package com.talderex.frodo.baseproject.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

public abstract class AbstractTwoStatusView extends FrameLayout {

    protected Context context;

    /**
     * Pixel paddings from the leftRightPadding and topBottomPadding attributes, 0 when absent,
     * applied to each view as it is created.
     */
    private int horizontalPadding;
    private int verticalPadding;


    private LinearLayout normalContainer;
    private ImageView normalIcon;
    private TextView normalText;

    private TextView selectedText;

    private ValueAnimator hideAlphaAnimator, showAlphaAnimator;
    private Animation hideScaleAnimation, showScaleAnimation;

    /**
     * Milliseconds. The show fade starts showDelay after the hide fade, so a full animated switch
     * takes 100 + 200 = 300 ms.
     */
    private int hideDuration = 200, showDuration = 200, showDelay = 100;

    protected View.OnClickListener clickListener;

    private State state;
    /**
     * Set by resetOrDefer during an animation so that the end handler resets instead of flipping
     * state.
     */
    boolean pendingReset;
    /**
     * True from switchWithAnimation until the show fade ends; dispatchClick drops clicks
     * meanwhile.
     */
    boolean animating;

    public AbstractTwoStatusView(Context context) {
        super(context);
        init(context, null);
    }

    public AbstractTwoStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(context, attrs);
        // The real listener goes to the superclass once, while the overridden setOnClickListener
        // only stores the caller's listener, so every click passes through dispatchClick.
        super.setOnClickListener(v -> dispatchClick(v));
    }

    private void dispatchClick(View v) {
        if (animating) return;
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbstractTwoStatusView);
        horizontalPadding = typedArray.getDimensionPixelOffset(R.styleable.AbstractTwoStatusView_leftRightPadding, 0);
        verticalPadding = typedArray.getDimensionPixelOffset(R.styleable.AbstractTwoStatusView_topBottomPadding, 0);
        typedArray.recycle();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    protected ViewGroup.LayoutParams getParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A second call does nothing, even with a different hasIcon.
     */
    protected final void createNormalView(boolean hasIcon) {
        if (getNormalView() != null) {
            return;
        }

        if (hasIcon) {
            normalContainer = new LinearLayout(context);
            normalContainer.setOrientation(LinearLayout.HORIZONTAL);
            normalContainer.setGravity(Gravity.CENTER);
            normalContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            normalIcon = new ImageView(context);
            normalContainer.addView(normalIcon, iconParams);

            normalText = new TextView(context);
            normalContainer.addView(normalText);

            // Both children fill the frame and overlap, so only their alpha decides which one is
            // seen.
            addView(normalContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            normalText = new TextView(context);
            normalText.setGravity(Gravity.CENTER);
            normalText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            addView(normalText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Example: if createSelectedView ran first, state is SELECTED, so this normal view starts
        // invisible.
        if (state != null) {
            getNormalView().setAlpha(0);
        }
        if (state == null) {
            state = State.NORMAL;
        }
    }

    public void setNormalBackground(int res) {
        if (getNormalView() != null) {
            getNormalView().setBackgroundResource(res);
        }
    }

    public void setNormalIcon(int res) {
        if (normalIcon != null) {
            normalIcon.setImageResource(res);
        }
    }

    /**
     * Works only in icon mode, where the icon sits in the LinearLayout container and the cast
     * holds; the margin is converted from dp and the icon is recentred.
     */
    public void setNormalIconRightMargin(int marginDp) {
        if (normalIcon != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) normalIcon.getLayoutParams();
            lp.rightMargin = UIUtils.dp2px(getContext(), marginDp);
            lp.gravity = Gravity.CENTER;
            normalIcon.setLayoutParams(lp);
        }
    }

    public void setNormalText(int res) {
        if (normalText != null) {
            normalText.setText(res);
        }
    }

    public void setNormalText(String text) {
        if (normalText != null) {
            normalText.setText(text);
        }
    }

    public void setNormalTextSize(float textSize) {
        if (normalText != null) {
            normalText.setTextSize(textSize);
        }
    }

    public void setNormalTextColor(int color) {
        if (normalText != null) {
            normalText.setTextColor(color);
        }
    }

    public void setNormalIconColor(int color) {
        if (normalIcon != null) {
            normalIcon.setColorFilter(color);
        }
    }

    /**
     * Colours the text and tints the icon together; without an icon only the text changes.
     */
    public void setNormalFgColor(int color) {
        setNormalTextColor(color);
        setNormalIconColor(color);
    }

    protected final void createSelectedView() {
        if (getSelectedView() != null) {
            return;
        }

        selectedText = new TextView(context);
        selectedText.setGravity(Gravity.CENTER);
        selectedText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        addView(selectedText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (state != null) {
            getSelectedView().setAlpha(0);
        }
        if (state == null) {
            state = State.SELECTED;
        }
    }

    public void setSelectedBackground(int res) {
        if (getSelectedView() != null) {
            getSelectedView().setBackgroundResource(res);
        }
    }

    public void setSelectedText(int res) {
        if (this.selectedText != null) {
            selectedText.setText(res);
        }
    }

    public void setSelectedText(String text) {
        if (selectedText != null) {
            selectedText.setText(text);
        }
    }

    public void setSelectedTextSize(float textSize) {
        if (selectedText != null) {
            selectedText.setTextSize(textSize);
        }
    }

    public void setSelectedTextColor(int color) {
        if (selectedText != null) {
            selectedText.setTextColor(color);
        }
    }

    /**
     * Takes dp and replaces the attribute paddings, with zero vertical padding.
     */
    public void setSelectedViewPadding(int padding) {
        if (getSelectedView() != null) {
            padding = UIUtils.dp2px(getContext(), padding);
            getSelectedView().setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * No-op unless both views exist; swaps the alphas without animation and flips state at once.
     */
    public final void switchImmediately() {
        if (getHideView() == null || getShowView() == null) {
            return;
        }

        getHideView().setAlpha(0);
        getShowView().setAlpha(1);

        toggleState();
    }

    public final void switchWithAnimation() {
        if (getHideView() == null || getShowView() == null) {
            return;
        }

        animating = true;

        // Animators and animations are built on first use and reused by later switches.
        if (hideAlphaAnimator == null) {
            hideAlphaAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAlphaAnimator.addUpdateListener(animation -> updateHideAlpha(animation));
            hideAlphaAnimator.setDuration(hideDuration);
        }
        hideAlphaAnimator.start();

        if (showAlphaAnimator == null) {
            // The incoming view fades from 0.2, not 0, once its 100 ms start delay has passed.
            showAlphaAnimator = ValueAnimator.ofFloat(0.2f, 1f);
            showAlphaAnimator.addUpdateListener(animation -> updateShowAlpha(animation));
            showAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                // State flips only here, so during the animation getHideView and getShowView keep
                // returning the outgoing and incoming views that the update listeners fade.
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // A reset requested mid-animation skips the flip, so resetViews shows the old
                    // state's view again and visually undoes the switch.
                    if (pendingReset) {
                        pendingReset = false;
                        resetViews();
                    } else {
                        toggleState();
                    }
                }
            });
            showAlphaAnimator.setDuration(showDuration);
            showAlphaAnimator.setStartDelay(showDelay);
        }
        showAlphaAnimator.start();

        if (hideScaleAnimation == null) {
            hideScaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            hideScaleAnimation.setDuration(showDuration);
        }
        getHideView().startAnimation(hideScaleAnimation);

        if (showScaleAnimation == null) {
            showScaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            showScaleAnimation.setDuration(hideDuration);
        }
        // Delayed by showDelay to line up with the delayed show fade.
        getShowView().postDelayed(() -> startShowAnimation(), showDelay);
    }

    private void startShowAnimation() {
        getShowView().startAnimation(showScaleAnimation);
    }

    private void updateShowAlpha(ValueAnimator animation) {
        getShowView().setAlpha((float) animation.getAnimatedValue());
    }

    private void toggleState() {
        if (state == State.NORMAL) {
            state = State.SELECTED;
        } else {
            state = State.NORMAL;
        }
    }

    private void updateHideAlpha(ValueAnimator animation) {
        getHideView().setAlpha((float) animation.getAnimatedValue());
    }

    private View getHideView() {
        if (state == State.NORMAL) {
            return getNormalView();
        }
        return getSelectedView();
    }

    private View getShowView() {
        if (state == State.NORMAL) {
            return getSelectedView();
        }
        return getNormalView();
    }

    /**
     * In icon mode the whole container is shown and faded, otherwise the bare text view.
     */
    private View getNormalView() {
        return normalContainer == null ? normalText : normalContainer;
    }

    private View getSelectedView() {
        return selectedText;
    }

    public final void resetOrDefer() {
        if (animating) {
            pendingReset = true;
        } else {
            resetViews();
        }
    }

    /**
     * Shows the current state's view at full alpha and hides the other; either may be missing.
     */
    protected final void resetViews() {
        if (getHideView() != null) {
            getHideView().setAlpha(1);
        }

        if (getShowView() != null) {
            getShowView().setAlpha(0);
        }
    }

    public enum State {
        NORMAL, SELECTED
    }
}
