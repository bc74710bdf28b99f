/*
 * Assigns the swipe layout, list and loading view of MyPostTopicFragment from its inflated layout
 * by id and type, and nulls them in unbind. Any missing id fails binding at construction.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class MyPostTopicFragment_ViewBinding implements Unbinder {
    private MyPostTopicFragment target;

    public MyPostTopicFragment_ViewBinding(MyPostTopicFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        MyPostTopicFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of repeating
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mLoadingLottie = null;
    }
}
