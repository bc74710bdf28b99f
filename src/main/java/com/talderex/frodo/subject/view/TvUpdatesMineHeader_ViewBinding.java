/*
 * Fills the header's four view fields from its inflated layout and nulls them on unbind. The
 * fields are the container, the more link, the sticky-title recycler and the footer progress view.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.celebrity.StickyTitleRecyclerView;

public class TvUpdatesMineHeader_ViewBinding implements Unbinder {
  private TvUpdatesMineHeader target;

  public TvUpdatesMineHeader_ViewBinding(TvUpdatesMineHeader target, View source) {
    this.target = target;

    // Each required lookup throws on a missing id or wrong type. As a result, the header
    // constructor can use mStickTitleRecyclerView and mTvMore right after binding without a null
    // check.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    target.mStickTitleRecyclerView = Utils.findRequiredViewAsType(source, R.id.stick_title_recycler_view, "field 'mStickTitleRecyclerView'", StickyTitleRecyclerView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mFooterView'", FooterView.class);
  }

  @Override
  public void unbind() {
    TvUpdatesMineHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so calling unbind twice throws IllegalStateException.
    this.target = null;

    target.mContainer = null;
    target.mTvMore = null;
    target.mStickTitleRecyclerView = null;
    target.mFooterView = null;
  }
}
