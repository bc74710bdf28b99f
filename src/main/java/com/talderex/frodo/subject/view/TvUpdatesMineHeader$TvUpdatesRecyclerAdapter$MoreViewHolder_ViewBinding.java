/*
 * Binds the total-count TextView of the "more" row holder to its view in an inflated row, and sets
 * that field back to null on unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class TvUpdatesMineHeader$TvUpdatesRecyclerAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.MoreViewHolder target;

  public TvUpdatesMineHeader$TvUpdatesRecyclerAdapter$MoreViewHolder_ViewBinding(TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.MoreViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row lacks celebrity_more_count or if that view is not a TextView,
    // so the row layout and this field must stay in step.
    target.total = Utils.findRequiredViewAsType(source, R.id.celebrity_more_count, "field 'total'", TextView.class);
  }

  @Override
  public void unbind() {
    TvUpdatesMineHeader.TvUpdatesRecyclerAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.total = null;
  }
}
