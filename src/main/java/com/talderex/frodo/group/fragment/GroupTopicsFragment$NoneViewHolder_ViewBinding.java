/*
 * Puts the EmptyView found under the empty_container id into a GroupTopicsFragment.NoneViewHolder,
 * and drops it again on unbind(); unbind() works once, then throws.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.group.R;

public class GroupTopicsFragment$NoneViewHolder_ViewBinding implements Unbinder {
  private GroupTopicsFragment.NoneViewHolder target;

  public GroupTopicsFragment$NoneViewHolder_ViewBinding(GroupTopicsFragment.NoneViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming the field, if the id is absent or the view is not an
    // EmptyView.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    GroupTopicsFragment.NoneViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
  }
}
