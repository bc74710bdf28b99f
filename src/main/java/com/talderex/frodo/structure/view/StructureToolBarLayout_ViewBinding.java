/*
 * ButterKnife binding for StructureToolBarLayout. The constructor looks up each of the five views
 * under the source view by id and writes it into the target's field; unbind sets those fields back
 * to null. A lookup fails when the id is missing or the view has another type, and the quoted
 * field name is used in the error.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;

public class StructureToolBarLayout_ViewBinding implements Unbinder {
  private StructureToolBarLayout target;

  public StructureToolBarLayout_ViewBinding(StructureToolBarLayout target, View source) {
    this.target = target;

    target.mStructHeaderContainer = Utils.findRequiredViewAsType(source, R.id.structure_header_container, "field 'mStructHeaderContainer'", HeightObservableView.class);
    target.mHeaderToolbarLayout = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout, "field 'mHeaderToolbarLayout'", FrameLayout.class);
    target.mHeaderToolbarContentContainer = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout_content_container, "field 'mHeaderToolbarContentContainer'", LinearLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", TitleCenterToolbar.class);
    target.mHeaderToolbarOverlay = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout_overlay, "field 'mHeaderToolbarOverlay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StructureToolBarLayout target = this.target;
    // Unbinding works once. The target is cleared first, so a second call throws instead of
    // touching the layout again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStructHeaderContainer = null;
    target.mHeaderToolbarLayout = null;
    target.mHeaderToolbarContentContainer = null;
    target.mToolBar = null;
    target.mHeaderToolbarOverlay = null;
  }
}
