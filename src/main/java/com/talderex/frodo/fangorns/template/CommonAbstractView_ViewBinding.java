/*
 * Connects a CommonAbstractView to its two child views and clears them again later.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonAbstractView_ViewBinding implements Unbinder {
  private CommonAbstractView target;

  /**
   * Each lookup throws if the id is not found or the view has a different type.
   */
  public CommonAbstractView_ViewBinding(CommonAbstractView target, View source) {
    this.target = target;

    target.contentText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.content_text, "field 'contentText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.image_view, "field 'imageView'", CircleImageView.class);
  }

  /**
   * Clears the bound fields; a second call throws because target is already null.
   */
  @Override
  public void unbind() {
    CommonAbstractView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.imageView = null;
  }
}
