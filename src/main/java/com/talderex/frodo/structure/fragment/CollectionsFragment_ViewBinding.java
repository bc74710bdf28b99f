/*
 * Binds the list view and loading animation of CollectionsFragment from its root by id, and clears
 * both on unbind. findRequiredViewAsType throws if either view is missing or has the wrong type.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.talderex.frodo.structure.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class CollectionsFragment_ViewBinding implements Unbinder {
  private CollectionsFragment target;

  public CollectionsFragment_ViewBinding(CollectionsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", EndlessRecyclerView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
  }

  @Override
  public void unbind() {
    CollectionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is cleared first, so repeated unbind calls are rejected by the check above.
    this.target = null;

    target.mListView = null;
    target.mLoadingLottie = null;
  }
}
