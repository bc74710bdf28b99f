/*
 * Connects the five annotated views of a GlobalTagActivity to their layout ids and later releases
 * them. The constructor looks up each id in the given source view and assigns the matching field,
 * passing the field name and type for the lookup's error message. The activity reads these fields
 * in onCreate right after binding. unbind nulls all five fields and drops its target, so a second
 * call throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.GlobalTagHeaderView;
import com.talderex.frodo.baseproject.view.GlobalTagToolBarLayout;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class GlobalTagActivity_ViewBinding implements Unbinder {
  private GlobalTagActivity target;

  public GlobalTagActivity_ViewBinding(GlobalTagActivity target, View source) {
    this.target = target;

    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout, "field 'mToolBarLayout'", GlobalTagToolBarLayout.class);
    target.mTitleCenterToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTitleCenterToolbar'", TitleCenterToolbar.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", GlobalTagHeaderView.class);
  }

  @Override
  public void unbind() {
    GlobalTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppbar = null;
    target.mContentLayout = null;
    target.mToolBarLayout = null;
    target.mTitleCenterToolbar = null;
    target.mHeaderView = null;
  }
}
