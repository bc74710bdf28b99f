/*
 * Looks up the six views of a BaseContentListFragment by id in the inflated layout and stores them
 * in its fields, then nulls all six on unbind. The target is held as the raw type, so it accepts a
 * fragment of any element type T. A missing id makes construction throw, so every layout used with
 * this fragment must contain all six views, including both fixed containers.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.subject.R;

public class BaseContentListFragment_ViewBinding implements Unbinder {
    private BaseContentListFragment target;

    public BaseContentListFragment_ViewBinding(BaseContentListFragment target, View source) {
        this.target = target;

        target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipe'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", FlowControlListView.class);
        target.mFixedHeaderContainer = Utils.findRequiredViewAsType(source, R.id.fixed_header_container, "field 'mFixedHeaderContainer'", FrameLayout.class);
        target.mFixedFooterContainer = Utils.findRequiredViewAsType(source, R.id.fixed_footer_container, "field 'mFixedFooterContainer'", FrameLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'mLoadingView'", LottieAnimationView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        BaseContentListFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment drop its references to the views once its view is
        // gone.
        target.mSwipe = null;
        target.mListView = null;
        target.mFixedHeaderContainer = null;
        target.mFixedFooterContainer = null;
        target.mLoadingView = null;
        target.mEmptyView = null;
    }
}
