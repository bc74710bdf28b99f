/*
 * Binds HorizontalImageAdderLayout's scroll view and container fields by id from the given root
 * view, failing if either view is missing or of the wrong type; unbind clears them again.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class HorizontalImageAdderLayout_ViewBinding implements Unbinder {
  private HorizontalImageAdderLayout target;

  public HorizontalImageAdderLayout_ViewBinding(HorizontalImageAdderLayout target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", HorizontalScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HorizontalImageAdderLayout target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mContainer = null;
  }
}
