/*
 * Wires FrodoRexxarView's three child views by id when constructed and clears them again on
 * unbind, following ButterKnife's Unbinder contract. The target is held only between construction
 * and unbind, so unbind can run once per binding.
 */
package com.talderex.frodo.baseproject.rexxar.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.rexxar.view.RexxarWebView;

/**
 * Binds the page, error and loading views of view_frodo_rexxarwebview into FrodoRexxarView.
 */
public class FrodoRexxarView_ViewBinding implements Unbinder {
  private FrodoRexxarView target;

  /**
   * Uses the view itself as the source, since a custom view looks up its own children.
   */
  public FrodoRexxarView_ViewBinding(FrodoRexxarView target) {
    this(target, target);
  }

  /**
   * Each lookup throws if the id is missing or the view has another type, naming the field in the
   * message, so a layout change fails at bind time rather than later.
   */
  public FrodoRexxarView_ViewBinding(FrodoRexxarView target, View source) {
    this.target = target;
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mRexxarWebview = Utils.findRequiredViewAsType(source, R.id.rexxar_webview, "field 'mRexxarWebview'", RexxarWebView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
  }

  @Override
  public void unbind() {
    FrodoRexxarView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mEmptyView = null;
    target.mRexxarWebview = null;
    target.mFooterView = null;
  }
}
