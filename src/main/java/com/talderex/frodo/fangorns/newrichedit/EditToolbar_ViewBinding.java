/*
 * Assigns EditToolbar's child views to its fields by id and clears them again on unbind. Each id
 * is looked up in the source view as a required view, so a layout missing any of them makes
 * construction fail. The one-argument constructor uses the toolbar itself as the source, which
 * matches EditToolbar.init binding against its own inflated children.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.richedit.R;

public class EditToolbar_ViewBinding implements Unbinder {
  private EditToolbar target;

  public EditToolbar_ViewBinding(EditToolbar target) {
    this(target, target);
  }

  public EditToolbar_ViewBinding(EditToolbar target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", TextView.class);
    target.mPublish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'mPublish'", TextView.class);
    // Kept as a plain View, so no type is checked for the divider.
    target.mToolbarLayoutDivider = Utils.findRequiredView(source, R.id.toolbar_layout_divider, "field 'mToolbarLayoutDivider'");
  }

  @Override
  public void unbind() {
    EditToolbar target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.icon = null;
    target.mTitle = null;
    target.mActionTitle = null;
    target.mPublish = null;
    target.mToolbarLayoutDivider = null;
  }
}
