// Stand-in for SmartRefreshLayout 1.x (not served): a pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** Pulled down to percent of the header height. */
    void a(float percent, int offset, int headerHeight, int extendHeight);

    /** Released at percent of the header height. */
    void b(float percent, int offset, int headerHeight, int maxDragHeight);
}
