package com.talderex.frodo.subject.fragment.vendor;

import android.widget.AbsListView;

import com.talderex.frodo.image.ImageLoaderManager;

class BaseSubjectVendorFragment$2 implements AbsListView.OnScrollListener {
    final BaseSubjectVendorFragment this$0;

    BaseSubjectVendorFragment$2(BaseSubjectVendorFragment fragment) {
        this$0 = fragment;
    }

    /**
     * Image requests tagged "BaseFragment" run while the list is idle (0) or touch-scrolling (1).
     * They pause during a fling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == 0 || scrollState == 1) {
           ImageLoaderManager.resumeTag((Object) "BaseFragment");
        } else {
            ImageLoaderManager.pauseTag("BaseFragment");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
