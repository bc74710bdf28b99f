// Stand-in for SmartRefreshLayout 1.x (not served): a pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** Pulled down to percent of the header height. */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /** Released at percent of the header height. */
    void onReleasing(float percent, int offset, int headerHeight, int maxDragHeight);
}
