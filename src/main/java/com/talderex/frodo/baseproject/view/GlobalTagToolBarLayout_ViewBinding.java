/*
 * Connects a GlobalTagToolBarLayout to its toolbar, theme color mark and tag header with
 * ButterKnife, and clears all three on unbind.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;

public class GlobalTagToolBarLayout_ViewBinding implements Unbinder {
  private GlobalTagToolBarLayout target;

  public GlobalTagToolBarLayout_ViewBinding(GlobalTagToolBarLayout target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing, and the typed lookups also throw when
    // the view is of another class, so an incomplete layout fails at bind time.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", TitleCenterToolbar.class);
    target.mMarkColor = Utils.findRequiredView(source, R.id.mark_color, "field 'mMarkColor'");
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeadView'", GlobalTagHeaderView.class);
  }

  @Override
  public void unbind() {
    GlobalTagToolBarLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mMarkColor = null;
    target.mHeadView = null;
  }
}
