/*
 * Connects the fragment's view fields to the inflated layout: the constructor looks up eight views
 * by id in source, checks their types and stores them on the target, and unbind sets those same
 * fields back to null. The target reference is cleared on unbind, so the binding can be released
 * only once.
 */
package com.talderex.frodo.status.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.status.R;

public class StatusRecommendFragment_ViewBinding implements Unbinder {
  private StatusRecommendFragment target;

  public StatusRecommendFragment_ViewBinding(StatusRecommendFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description when the id is missing or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mChangeBtn = Utils.findRequiredViewAsType(source, R.id.change_btn, "field 'mChangeBtn'", TextView.class);
    target.mDone = Utils.findRequiredViewAsType(source, R.id.done, "field 'mDone'", TextView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'mSkip'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    target.mChangeLayout = Utils.findRequiredViewAsType(source, R.id.change_layout, "field 'mChangeLayout'", RelativeLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    StatusRecommendFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mChangeBtn = null;
    target.mDone = null;
    target.mSkip = null;
    target.mListView = null;
    target.mFooterView = null;
    target.mChangeLayout = null;
    target.mEmptyView = null;
  }
}
