/*
 * Attaches the container, the nested RecyclerView and the load-more button of the related-subjects
 * row to a RelatedSubjectsViewHolder, and nulls them in unbind.
 */
package com.talderex.frodo.subject.structure.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventActivity$EventAdapter$RelatedSubjectsViewHolder_ViewBinding implements Unbinder {
  private EventActivity.EventAdapter.RelatedSubjectsViewHolder target;

  public EventActivity$EventAdapter$RelatedSubjectsViewHolder_ViewBinding(
      EventActivity.EventAdapter.RelatedSubjectsViewHolder target, View source) {
    this.target = target;

    // The holder's constructor uses recyclerView right after ButterKnife.bind, so this assignment
    // has to succeed before that code runs.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'containerView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", TextView.class);
  }

  @Override
  public void unbind() {
    EventActivity.EventAdapter.RelatedSubjectsViewHolder target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.recyclerView = null;
    target.loadMore = null;
  }
}
