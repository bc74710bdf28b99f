/*
 * ButterKnife binding that looks up each child view of an ItemAccountSetting by id, stores it in
 * the matching field, and nulls those fields again on unbind.
 */
package com.talderex.movie.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class ItemAccountSetting_ViewBinding implements Unbinder {
  private ItemAccountSetting target;

  public ItemAccountSetting_ViewBinding(ItemAccountSetting target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the source view or
    // the view has another type, so a layout missing any of these ids cannot be bound.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.bindContainer = Utils.findRequiredViewAsType(source, R.id.bind_container, "field 'bindContainer'", FrameLayout.class);
    target.bindedContainer = Utils.findRequiredViewAsType(source, R.id.binded_container, "field 'bindedContainer'", LinearLayout.class);
    target.bindedTitle = Utils.findRequiredViewAsType(source, R.id.binded_title, "field 'bindedTitle'", TextView.class);
    target.bind = Utils.findRequiredViewAsType(source, R.id.bind, "field 'bind'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    // Uses the untyped lookup because this field is declared as a plain View.
    target.indicatorContainer = Utils.findRequiredView(source, R.id.indicator_container, "field 'indicatorContainer'");
  }

  @Override
  public void unbind() {
    ItemAccountSetting target = this.target;
    // target is cleared before the fields are, so a second unbind call throws and the binding can
    // be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.info = null;
    target.bindContainer = null;
    target.bindedContainer = null;
    target.bindedTitle = null;
    target.bind = null;
    target.divider = null;
    target.indicator = null;
    target.indicatorContainer = null;
  }
}
