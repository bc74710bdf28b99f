/*
 * Looks up the embedded view with id recommend_groups under the source view, stores it in the
 * fragment, and clears it on unbind.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.group.R;

public class GroupRecommendFragment_ViewBinding implements Unbinder {
  private GroupRecommendFragment target;

  public GroupRecommendFragment_ViewBinding(GroupRecommendFragment target, View source) {
    this.target = target;

    target.mFrodoRexxarView = Utils.findRequiredViewAsType(source, R.id.recommend_groups, "field 'mFrodoRexxarView'", FrodoRexxarView.class);
  }

  @Override
  public void unbind() {
    GroupRecommendFragment target = this.target;
    // A second unbind throws because the first call nulls target; only after that check is the
    // view reference released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrodoRexxarView = null;
  }
}
