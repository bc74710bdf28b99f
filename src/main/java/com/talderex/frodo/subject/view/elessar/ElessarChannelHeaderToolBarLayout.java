/*
 * Header for an AppBarLayout. It keeps its toolbar in place while the bar scrolls, fades the
 * channel header view out, and reports the absolute offset to an optional callback held by a weak
 * reference. Fields are bound in onFinishInflate. On attach, an inner listener is registered with
 * an AppBarLayout parent, and the minimum height is set once the toolbar has been measured. The
 * offset field, getCurrentOffset and getMaxOffset expose the scroll state to outside code.
 */
package com.talderex.frodo.subject.view.elessar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.channel.ElessarChannelHeaderView;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class ElessarChannelHeaderToolBarLayout extends FrameLayout {

    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    @BindView(R.id.mark_color)
    public View mMarkColor;

    @BindView(R.id.header_view)
    public ElessarChannelHeaderView mHeadView;

    /**
     * Absolute scroll offset in pixels, updated by the listener before the callback runs.
     */
    int offset = 0;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public ElessarChannelHeaderToolBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ElessarChannelHeaderToolBarLayout(Context context) {
        this(context, null);
    }

    public ElessarChannelHeaderToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @TargetApi(16)
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // The listener is created once and reused, so repeated attach and detach register the
            // same object.
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }

        mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after layout, so the collapsed bar keeps the top padding plus the
                // measured toolbar height.
                setMinimumHeight(getPaddingTop() + mToolBar.getMeasuredHeight());
                if (Utils.isJellyBeanOrLater()) {
                    mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        // The null check skips removal when no AppBarLayout parent ever caused a listener to be
        // created.
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public void setThemeColor(int color) {
        // Only the mark_color view takes the color; setBackgroundDrawable is the older form of
        // setting a background.
        mMarkColor.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Receives the absolute offset, which is 0 when the bar is fully expanded.
     */
    public interface OffsetUpdateCallback {
        void onOffsetUpdate(int offset);
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public final void onOffsetChanged(AppBarLayout layout, int offset) {
            // Callbacks with an unchanged offset are ignored, so the header alpha and the callback
            // update only on real changes.
            if (currentOffset == offset) {
                return;
            }
            currentOffset = offset;
            mToolBar.setTranslationY(0 - offset);
            float alpha = 1.0f;
            if (offset != 0) {
                // The fade follows the square of the scrolled fraction, minus 0.2, clamped at 0.
                // Offset -150 of a 300 range gives v = 0.5 and alpha 1 - 0.25 - 0.2 = 0.55. The
                // header is fully transparent from about 89% of the range.
                float v = Math.abs(offset) / getMaxOffset();
                alpha = Math.max(0, 1 - (float) Math.pow(v, 2) - 0.2f);
            }
            mHeadView.setAlpha(alpha);
            // currentOffset keeps the raw value, zero or negative, while the outer offset field
            // gets its absolute value.
            offset = Math.abs(offset);
            ElessarChannelHeaderToolBarLayout.this.offset = offset;
            // With no callback set, or a cleared reference, notification is simply skipped.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onOffsetUpdate(ElessarChannelHeaderToolBarLayout.this.offset);
            }
        }
    }

    private int currentOffset;

    /**
     * Starts out holding null, so nothing is notified until a caller replaces the reference.
     */
    public WeakReference<OffsetUpdateCallback> callbackRef = new WeakReference<OffsetUpdateCallback>(null);

    /**
     * Returns the raw offset, zero or negative, widened to float.
     */
    public float getCurrentOffset() {
        return currentOffset;
    }

    public float getMaxOffset() {
        // Requires an AppBarLayout parent; any other parent makes the cast throw.
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    public int getToolbarHeight() {
        // Returns 0 until the toolbar has been measured.
        return mToolBar.getMeasuredHeight();
    }
}
