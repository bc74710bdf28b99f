// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; 2.x renamed the
// package): the kernel the layout hands to its header and footer. Members as the app's code uses them.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
