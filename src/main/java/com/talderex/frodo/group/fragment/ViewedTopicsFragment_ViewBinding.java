/*
 * Butter Knife binding for ViewedTopicsFragment: the constructor finds the three views in source
 * by id and assigns them to the fragment's fields, and unbind sets those fields and its own target
 * reference back to null.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class ViewedTopicsFragment_ViewBinding implements Unbinder {
    private ViewedTopicsFragment target;

    public ViewedTopicsFragment_ViewBinding(ViewedTopicsFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted field name is used
        // in that error.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        ViewedTopicsFragment target = this.target;
        if (target != null) {
            this.target = null;

            target.mSwipeRefreshLayout = null;
            target.mListView = null;
            target.mLoadingLottie = null;
        } else {
            // Reached on a second unbind call, because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
