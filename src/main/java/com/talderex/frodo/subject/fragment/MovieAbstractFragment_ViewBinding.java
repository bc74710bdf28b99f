/*
 * Binds the four views of the list fragment by id: swipe refresh layout, endless recycler view,
 * toolbar and loading animation. Each lookup throws if the view is missing or of another type.
 * unbind clears them and the stored fragment, and a second call throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class MovieAbstractFragment_ViewBinding implements Unbinder {
    private MovieAbstractFragment target;

    public MovieAbstractFragment_ViewBinding(MovieAbstractFragment target, View source) {
        this.target = target;

        // These fields must be set before onViewShown goes on to configure the list, since it uses
        // them right after binding.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EndlessRecyclerView.class);
        target.mRecyclerToolBar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'mRecyclerToolBar'", RecyclerToolBarImpl.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        MovieAbstractFragment target = this.target;
        // Once cleared, the binding cannot be reused; a repeat unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mRecyclerToolBar = null;
        target.mLoadingLottie = null;
    }
}
