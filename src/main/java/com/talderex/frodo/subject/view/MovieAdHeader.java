/*
 * Pull-down header for a SmartRefreshLayout that reports pulling to a MovieAdPullListener instead
 * of refreshing. During a pull, it records the pull percent and forwards each offset to the
 * listener; on release, it forwards the shrinking offset. When the layout reports the pull
 * canceled and the last recorded percent was at least 0.7, the listener's onPulled fires. Views
 * are bound once inflation from XML finishes.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MovieAdHeader extends FrameLayout implements RefreshHeader {

    /**
     * Last percent from onPullingDown, read when the pull ends to decide whether it went far
     * enough.
     */
    private float pullPercent;

    /**
     * Public and may be null; each callback checks it before use.
     */
    public MovieAdPullListener pullListener;

    @BindView(com.talderex.frodo.subject.R.id.ad_image)
    public ImageView imageView;

    @BindView(com.talderex.frodo.subject.R.id.ad_info)
    TextView info;

    /**
     * Only onPulled must be implemented; the two move callbacks default to doing nothing.
     */
    public interface MovieAdPullListener {
        void onPulled();

        /** The header is pulled down by distance pixels. */
        default void onPullMove(int distance) {
        }

        /** The header goes back up, distance pixels still showing. */
        default void onPullRelease(int distance) {
        }
    }

    public MovieAdHeader(Context context) {
        super(context);
    }

    public MovieAdHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public final void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
        // Stored before forwarding, so onStateChanged sees the latest value.
        pullPercent = percent;
        if (pullListener != null) {
            pullListener.onPullMove(offset);
        }
    }

    @Override
    public final void onReleasing(float percent, int offset, int headerHeight, int maxDragHeight) {
        if (pullListener != null) {
            pullListener.onPullRelease(offset);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public final void onInitialized(RefreshKernel kernel) {

    }

    @Override
    public final void onStateChanged(RefreshState state) {
        // A pull that reached 70 percent and was then let go fires onPulled; with 0.8 recorded it
        // fires, with 0.6 it does not.
        if (state == RefreshState.PullDownCanceled && pullPercent >= 0.7f) {
            if (pullListener != null) {
                pullListener.onPulled();
            }
        }
    }

    @Override
    public final int onFinish(boolean success) {
        // Waits 100 milliseconds before the header is hidden after a finish.
        return 100;
    }

    @Override
    public final void onHorizontalDrag(int i) {

    }

    @Override
    public final void onStartAnimator(RefreshLayout layout, int height) {

    }

    @Override
    public final boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
