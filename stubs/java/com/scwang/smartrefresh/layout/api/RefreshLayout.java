// Stand-in for SmartRefreshLayout 1.x (not served): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Finishes the refresh after delay ms. */
    RefreshLayout finishRefresh(int delay);
}
