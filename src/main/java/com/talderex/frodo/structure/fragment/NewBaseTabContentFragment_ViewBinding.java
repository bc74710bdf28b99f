/*
 * Binds the views of the base tab fragment: the constructor looks up the four views by id in the
 * inflated layout and stores them in the fragment's fields, and unbind clears those fields and the
 * stored target. A second unbind finds the target already null and throws IllegalStateException,
 * so each binding may be cleared only once.
 */
package com.talderex.frodo.structure.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;

public class NewBaseTabContentFragment_ViewBinding implements Unbinder {
    private NewBaseTabContentFragment target;

    public NewBaseTabContentFragment_ViewBinding(NewBaseTabContentFragment fragment, View source) {
        this.target = fragment;
        // Each lookup throws if the id is absent or the view is not of the requested type, so the
        // layout must contain all four views.
        fragment.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", FrameLayout.class);
        fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", AdvancedRecyclerView.class);
        fragment.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        NewBaseTabContentFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, so any later unbind call reaches the exception branch.
            this.target = null;
            fragment.mRootLayout = null;
            fragment.mEmptyView = null;
            fragment.mRecyclerView = null;
            fragment.mLoadingLottie = null;
        }
    }
}
