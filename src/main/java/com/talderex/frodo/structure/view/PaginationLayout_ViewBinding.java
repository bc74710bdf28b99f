/*
 * Binds the pagination layout's backdrop, first-page and last-page labels, content area and page
 * grid from the source view. unbind clears all five fields.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class PaginationLayout_ViewBinding implements Unbinder {
  private PaginationLayout target;

  public PaginationLayout_ViewBinding(PaginationLayout target, View source) {
    this.target = target;

    target.mParent = Utils.findRequiredViewAsType(source, R.id.layer, "field 'mParent'", FrameLayout.class);
    target.mFirstPage = Utils.findRequiredViewAsType(source, R.id.first_page, "field 'mFirstPage'", TextView.class);
    target.mLastPage = Utils.findRequiredViewAsType(source, R.id.last_page, "field 'mLastPage'", TextView.class);
    // The content area is looked up without a type check, because its field is a plain View.
    target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mPageRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_recycler_view, "field 'mPageRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    PaginationLayout target = this.target;
    // After the first unbind the target is null, and a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParent = null;
    target.mFirstPage = null;
    target.mLastPage = null;
    target.mContentLayout = null;
    target.mPageRecyclerView = null;
  }
}
