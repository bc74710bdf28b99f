/*
 * Connects CommonArticleView to its three child views: the constructor finds each one by id in the
 * source view and stores it in the matching package-private field, and unbind sets those fields
 * back to null.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommonArticleView_ViewBinding implements Unbinder {
  private CommonArticleView target;

  public CommonArticleView_ViewBinding(CommonArticleView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has that id or if the view has the wrong type. The
    // quoted field name is used in that error message.
    target.titleText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.title_text, "field 'titleText'", TextView.class);
    target.imagesLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.images_layout, "field 'imagesLayout'", CommonImagesView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.content_layout, "field 'contentLayout'", CommonAbstractView.class);
  }

  @Override
  public void unbind() {
    CommonArticleView target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.imagesLayout = null;
    target.contentLayout = null;
  }
}
