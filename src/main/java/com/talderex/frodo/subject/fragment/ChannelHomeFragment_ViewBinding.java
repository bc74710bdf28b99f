/*
 * Fills ChannelHomeFragment's three view fields by looking up their ids in the given root view. A
 * lookup fails if the view is missing or of the wrong type. unbind clears them again.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class ChannelHomeFragment_ViewBinding implements Unbinder {
    private ChannelHomeFragment target;

    public ChannelHomeFragment_ViewBinding(ChannelHomeFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ObservableEndlessRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        ChannelHomeFragment target = this.target;
        // A second unbind throws, because the first one dropped the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEmptyView = null;
        target.mLoadingLottie = null;
    }
}
