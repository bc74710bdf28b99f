/*
 * Binds the reactions fragment's list and loading views by id when constructed, and unbind clears
 * both fields and the stored target. A second unbind finds the target already null and throws
 * IllegalStateException, so each binding may be cleared only once.
 */
package com.talderex.frodo.structure.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class ReactionsFragment_ViewBinding implements Unbinder {
    private ReactionsFragment target;

    public ReactionsFragment_ViewBinding(ReactionsFragment fragment, View source) {
        this.target = fragment;
        // The lookup throws if the layout has no view with this id or the view is not an
        // EndlessRecyclerView.
        fragment.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", EndlessRecyclerView.class);
        fragment.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        ReactionsFragment fragment = this.target;
        if(fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragment.mListView = null;
            fragment.mLoadingLottie = null;
        }
    }
}
