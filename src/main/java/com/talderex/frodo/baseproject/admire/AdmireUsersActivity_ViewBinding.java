/*
 * Finds the activity's swipe refresh layout and endless recycler view under the given root and
 * assigns them to its fields. unbind nulls both so the activity stops holding them. A second
 * unbind throws because the target is already cleared.
 */
package com.talderex.frodo.baseproject.admire;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class AdmireUsersActivity_ViewBinding implements Unbinder {
  private AdmireUsersActivity target;

  public AdmireUsersActivity_ViewBinding(AdmireUsersActivity target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EndlessRecyclerView.class);
  }

  @Override
  public void unbind() {
    AdmireUsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mRecyclerView = null;
  }
}
