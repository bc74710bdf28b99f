/*
 * Connects the fragment's list, empty view and loading view fields to the views with those ids
 * under the root passed in, and clears the fields in unbind.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.group.R;

public class GroupIntroFragment_ViewBinding implements Unbinder {
  private GroupIntroFragment target;

  public GroupIntroFragment_ViewBinding(GroupIntroFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws at bind time, with the quoted field name in
    // the message.
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", EndlessRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
  }

  @Override
  public void unbind() {
    GroupIntroFragment target = this.target;
    // Unbind works once; a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mLoadingLottie = null;
  }
}
