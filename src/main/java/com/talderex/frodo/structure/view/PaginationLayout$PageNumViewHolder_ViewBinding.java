/*
 * Fills a page-number row's tv field from the row's root view, and clears that field again on
 * unbind.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class PaginationLayout$PageNumViewHolder_ViewBinding implements Unbinder {
  private PaginationLayout.PageNumViewHolder target;

  public PaginationLayout$PageNumViewHolder_ViewBinding(PaginationLayout.PageNumViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the row layout has no TextView with this id.
    target.tv = Utils.findRequiredViewAsType(source, R.id.number, "field 'tv'", TextView.class);
  }

  @Override public void unbind() {
    PaginationLayout.PageNumViewHolder target = this.target;
    // The target becomes null after the first unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
