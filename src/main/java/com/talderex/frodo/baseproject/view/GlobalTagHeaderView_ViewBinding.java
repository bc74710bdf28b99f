/*
 * Connects a GlobalTagHeaderView to its header background and title views with ButterKnife, and
 * clears those references on unbind.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class GlobalTagHeaderView_ViewBinding implements Unbinder {
  private GlobalTagHeaderView target;

  public GlobalTagHeaderView_ViewBinding(GlobalTagHeaderView target, View source) {
    this.target = target;

    // The background is bound as a plain View, so any view class with this id fits, but a missing
    // id still throws.
    target.mHeaderBg = Utils.findRequiredView(source, R.id.header_bg, "field 'mHeaderBg'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GlobalTagHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderBg = null;
    target.mTitle = null;
  }
}
