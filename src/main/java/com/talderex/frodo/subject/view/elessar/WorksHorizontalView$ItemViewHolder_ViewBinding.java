/*
 * Connects an ItemViewHolder to the views of its work cell. The constructor looks up five views in
 * source by id and stores each one, typed, in the holder's fields. unbind drops those references
 * again. A lookup throws if no view with that id exists, so the cell layout must contain all five
 * ids.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.subject.R;

public class WorksHorizontalView$ItemViewHolder_ViewBinding implements Unbinder {
  private WorksHorizontalView.ItemViewHolder target;

  public WorksHorizontalView$ItemViewHolder_ViewBinding(WorksHorizontalView.ItemViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.coverTitle = Utils.findRequiredViewAsType(source, R.id.cover_title, "field 'coverTitle'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
    target.markAndDoneLayout = Utils.findRequiredViewAsType(source, R.id.mark_done, "field 'markAndDoneLayout'", MarkAndDoneLayout.class);
  }

  @Override
  public void unbind() {
    WorksHorizontalView.ItemViewHolder target = this.target;
    // Clearing this.target first makes unbind a one-time call: a second call finds null and throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.coverTitle = null;
    target.ratingBar = null;
    target.rating = null;
    target.markAndDoneLayout = null;
  }
}
