/*
 * Fills CelebrityActivity's footer and empty view fields from the views with ids footer_view and
 * empty_container inside the given root view, failing with an exception if either is missing or
 * has the wrong type. unbind sets both fields back to null and may run only once.
 */
package com.talderex.frodo.subject.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class CelebrityActivity_ViewBinding implements Unbinder {
  private CelebrityActivity target;

  @UiThread
  public CelebrityActivity_ViewBinding(CelebrityActivity target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CelebrityActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterView = null;
    target.mEmptyView = null;
  }
}
