/*
 * Assigns RichEditorActivity's footer view, error view and fixed header container from the given
 * source view by id. Each one is required, so a missing id fails during binding. The one-argument
 * constructor searches the window's decor view, which covers the whole activity layout. unbind
 * nulls the fields and throws if it is called twice.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.richedit.R;

public class RichEditorActivity_ViewBinding implements Unbinder {
  private RichEditorActivity target;

  public RichEditorActivity_ViewBinding(RichEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RichEditorActivity_ViewBinding(RichEditorActivity target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mEmptyView'", EmptyView.class);
    target.mFixedHeaderContainer = Utils.findRequiredViewAsType(source, R.id.fixed_header_container, "field 'mFixedHeaderContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RichEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails the null check above.
    this.target = null;

    target.mFooterView = null;
    target.mEmptyView = null;
    target.mFixedHeaderContainer = null;
  }
}
