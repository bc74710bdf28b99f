/*
 * Fills the three view fields of a RecentTopicsFragment from its layout when constructed, and
 * nulls them again on unbind. Each lookup is required, so a missing id or a view of an unexpected
 * type fails right here rather than later in the fragment.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.SuperSwipeRefreshLayout;

public class RecentTopicsFragment_ViewBinding implements Unbinder {
  private RecentTopicsFragment target;

  public RecentTopicsFragment_ViewBinding(RecentTopicsFragment target, View source) {
    this.target = target;

    target.mTopicsContent = Utils.findRequiredViewAsType(source, R.id.topics_content, "field 'mTopicsContent'", FrameLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RecentTopicsFragment target = this.target;
    // Unbind clears target first, so a second call finds it null and throws; each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicsContent = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
