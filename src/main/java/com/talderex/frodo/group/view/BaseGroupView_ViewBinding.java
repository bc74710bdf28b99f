/*
 * ButterKnife binding for BaseGroupView. The constructor sets mContainer and mTitle from the
 * source view and fails if either id is missing or has the wrong type. unbind clears both fields
 * once, and a second call throws.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class BaseGroupView_ViewBinding implements Unbinder {
  private BaseGroupView target;

  public BaseGroupView_ViewBinding(BaseGroupView target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mContainer'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseGroupView target = this.target;
    // The target is cleared before the fields, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTitle = null;
  }
}
