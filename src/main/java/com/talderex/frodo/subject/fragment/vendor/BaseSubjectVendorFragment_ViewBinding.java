/*
 * Copies the views of an inflated layout into the five view fields of a BaseSubjectVendorFragment,
 * and sets them back to null on unbind; the constructor does the binding, and unbind is allowed
 * once per binding.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

public class BaseSubjectVendorFragment_ViewBinding implements Unbinder {
  private BaseSubjectVendorFragment target;

  public BaseSubjectVendorFragment_ViewBinding(BaseSubjectVendorFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type; the
    // quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.vendor_list_view, "field 'mListView'", ListView.class);
    target.mTopDivider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'mTopDivider'", ImageView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    BaseSubjectVendorFragment target = this.target;
    // A second unbind call lands here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so this binding no longer refers to the
    // fragment.
    this.target = null;

    target.mToolbar = null;
    target.mTopContainer = null;
    target.mListView = null;
    target.mTopDivider = null;
    target.mEmptyView = null;
  }
}
