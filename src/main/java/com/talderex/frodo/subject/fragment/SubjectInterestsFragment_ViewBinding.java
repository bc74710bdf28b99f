/*
 * Connects the fragment's list, cloned filter bar, cloned toolbar and loading animation fields to
 * views found by id in its root view, and clears them on unbind. Each lookup throws if the id is
 * missing or the view type does not match, so all four views must exist in the layout.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class SubjectInterestsFragment_ViewBinding implements Unbinder {
  private SubjectInterestsFragment target;

  public SubjectInterestsFragment_ViewBinding(SubjectInterestsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mListView'", ObservableEndlessRecyclerView.class);
    target.filterLayoutClone = Utils.findRequiredViewAsType(source, R.id.filter_layout_clone, "field 'filterLayoutClone'", LinearLayout.class);
    target.mToolbarImplClone = Utils.findRequiredViewAsType(source, R.id.toolbar_impl_clone, "field 'mToolbarImplClone'", RecyclerToolBarImpl.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'mLoadingView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    SubjectInterestsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the fragment reference first means a repeated unbind throws, and the binding no
    // longer keeps the fragment reachable.
    this.target = null;

    target.mListView = null;
    target.filterLayoutClone = null;
    target.mToolbarImplClone = null;
    target.mLoadingView = null;
  }
}
