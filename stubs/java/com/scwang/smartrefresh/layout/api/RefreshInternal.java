// Stand-in for SmartRefreshLayout 1.x (not served): what a refresh header and footer implement,
// under the member names the app's headers and footers override.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Initialized with the layout's kernel. */
    void onInitialized(RefreshKernel kernel);

    /** The layout's state changed. */
    void onStateChanged(RefreshState state);

    /** Refreshing finished; returns how long the finish shows, in ms. */
    int onFinish(boolean success);

    /** Horizontal drag offset. */
    void onHorizontalDrag(int offset);

    /** Refreshing started with the given height. */
    void onStartAnimator(RefreshLayout layout, int height);

    /** Whether horizontal drag is followed. */
    boolean isSupportHorizontalDrag();
}
