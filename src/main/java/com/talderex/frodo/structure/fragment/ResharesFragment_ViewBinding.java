/*
 * Binds ResharesFragment's list and loading views by their ids from a root view, throwing if
 * either view is missing or of another type. unbind clears both fields again.
 */
package com.talderex.frodo.structure.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class ResharesFragment_ViewBinding implements Unbinder {
    private ResharesFragment target;

    public ResharesFragment_ViewBinding(ResharesFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", EndlessRecyclerView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        ResharesFragment target = this.target;
        // Bindings may be cleared only once, because target is set to null here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mLoadingLottie = null;
    }
}
