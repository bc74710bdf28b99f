/*
 * Toolbar frame that reacts to the collapse of an AppBarLayout parent. While attached to such a
 * parent, it registers one offset listener. That listener keeps the toolbar fixed on screen, fades
 * the group header and forwards the absolute offset to a weakly held callback. The listener is
 * removed on detach.
 */
package com.talderex.frodo.group.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class GroupTopicToolBarLayout extends FrameLayout {

    @BindView(com.talderex.frodo.group.R.id.toolbar)
    public Toolbar mToolBar;
    @BindView(com.talderex.frodo.group.R.id.mark_color)
    public View mMarkColor;
    @BindView(com.talderex.frodo.group.R.id.group_header)
    public GroupHeaderView mHeadView;

    /**
     * Last offset as a positive distance from fully expanded, also passed to the callback.
     */
    int absOffset = 0;
    WeakReference<OffsetUpdateCallback> callbackRef = new WeakReference<>(null);
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Raw AppBarLayout offset: 0 when expanded and negative while collapsing.
     */
    private int offset;

    public GroupTopicToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupTopicToolBarLayout(Context context) {
        this(context, null);
    }

    public GroupTopicToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // The listener is created once and reused, so onDetachedFromWindow removes the same
            // instance.
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the toolbar, color mark and header from this view's own children, which exist only
        // once inflation has finished.
        ButterKnife.bind(this, this);
    }

    public final void setOffsetUpdateCallback(OffsetUpdateCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void setThemeColor(int color) {
        mMarkColor.setBackgroundDrawable(new ColorDrawable(color));
    }

    public float getCurrentOffset() {
        return offset;
    }

    /**
     * Only valid while the parent is an AppBarLayout; this range scales the header fade.
     */
    public float getMaxOffset() {
        ViewParent parent = getParent();
        int total = ((AppBarLayout) parent).getTotalScrollRange();
        return total;
    }

    public int getToolbarHeight() {
        return mToolBar.getMeasuredHeight();
    }

    public interface OffsetUpdateCallback {
        void onOffsetUpdated(int absOffset);
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Repeated offsets are ignored, so the callback fires only on a change.
            if (offset == verticalOffset) {
                return;
            }
            offset = verticalOffset;

            // Moving the toolbar down by as much as the layout scrolled up keeps it fixed on
            // screen.
            mToolBar.setTranslationY(0 - verticalOffset);

            // Fade the header out as the app bar collapses
            float alpha;
            if (verticalOffset == 0) {
                alpha = 1.f;
            } else {
                // Example: range 400 and offset -200 give ratio 0.5 and alpha 1 - 0.25 - 0.2 =
                // 0.55. Any non-zero offset leaves the header at most 0.8 opaque, and it is fully
                // hidden once the ratio passes about 0.89.
                float ratio = Math.abs(verticalOffset) / getMaxOffset();
                alpha = 1.0f - (float) Math.pow(ratio, 2) - 0.2f;
                alpha = Math.max(0, alpha);
            }
            mHeadView.setAlpha(alpha);

            absOffset = Math.abs(verticalOffset);
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onOffsetUpdated(absOffset);
            }
        }
    }
}
