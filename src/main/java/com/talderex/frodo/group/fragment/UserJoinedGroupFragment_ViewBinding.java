/*
 * Copies UserJoinedGroupFragment's four bound views from its inflated layout by resource id.
 * unbind sets them back to null so the fragment no longer holds them.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class UserJoinedGroupFragment_ViewBinding implements Unbinder {
    private UserJoinedGroupFragment target;

    /**
     * Every lookup is required. A missing id, or a view of another class, fails with the quoted
     * field name in its message.
     */
    public UserJoinedGroupFragment_ViewBinding(UserJoinedGroupFragment target, View source) {
        this.target = target;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", FlowControlListView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        UserJoinedGroupFragment target = this.target;
        // Unbinding twice throws, because the first call sets target to null before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mLoadingLottie = null;
    }
}
