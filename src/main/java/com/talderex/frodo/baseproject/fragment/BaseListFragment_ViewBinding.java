/*
 * Fills the nine @BindView fields of a BaseListFragment from an inflated view and sets them to
 * null again on unbind. The constructor looks up each id under source and casts it. A layout that
 * lacks any of these ids, or holds a view of another type, therefore fails at bind time rather
 * than later when the view is used. BaseListFragment.onDestroyView calls unbind once, after
 * clearing the loading animation, because the fields are null afterwards.
 */
package com.talderex.frodo.baseproject.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
    private BaseListFragment target;

    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        target.mFlRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'mFlRoot'", FrameLayout.class);
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipe'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", FlowControlListView.class);
        target.mFixedHeaderContainer = Utils.findRequiredViewAsType(source, R.id.fixed_header_container, "field 'mFixedHeaderContainer'", FrameLayout.class);
        target.mFixedFooterContainer = Utils.findRequiredViewAsType(source, R.id.fixed_footer_container, "field 'mFixedFooterContainer'", FrameLayout.class);
        target.mCenterProgress = Utils.findRequiredViewAsType(source, R.id.center_progress, "field 'mCenterProgress'", FooterView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        // The quoted name only labels the error ButterKnife raises if the view is missing or has
        // the wrong type.
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'",
                LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        BaseListFragment target = this.target;
        // Throws on a second call. Clearing this.target first means the binding no longer holds
        // the fragment once the fields are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlRoot = null;
        target.mLlContent = null;
        target.mSwipe = null;
        target.mListView = null;
        target.mFixedHeaderContainer = null;
        target.mFixedFooterContainer = null;
        target.mCenterProgress = null;
        target.mEmptyView = null;
        target.mLoadingLottie = null;
    }
}
