/*
 * Binds MyPlaylistFragment's list, empty and loading views from its inflated layout and later
 * clears them. The constructor looks each view up by id and assigns the matching fragment field;
 * unbind nulls those fields and the stored target, so it can run only once per binding.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.subject.R;

public class MyPlaylistFragment_ViewBinding implements Unbinder {
    private MyPlaylistFragment target;

    public MyPlaylistFragment_ViewBinding(MyPlaylistFragment myPlaylistFragment, View view) {
        this.target = myPlaylistFragment;
        // Each lookup fails with the quoted field name if the id is absent or the view is not of
        // the given class.
        myPlaylistFragment.mListView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'mListView'", RecyclerView.class);
        myPlaylistFragment.mEmptyView =  Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        myPlaylistFragment.mLoadingLottie = Utils.findRequiredViewAsType(view, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        MyPlaylistFragment myPlaylistFragment = this.target;
        // A second unbind finds target null and throws.
        if (myPlaylistFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            myPlaylistFragment.mListView = null;
            myPlaylistFragment.mEmptyView = null;
            myPlaylistFragment.mLoadingLottie = null;
        }
    }
}
