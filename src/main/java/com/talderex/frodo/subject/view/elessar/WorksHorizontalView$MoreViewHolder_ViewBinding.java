/*
 * Connects a MoreViewHolder to the three views of its tail cell. The constructor finds each view
 * in source by id and stores it, typed, in the holder. unbind clears them and throws if the
 * bindings were already cleared.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class WorksHorizontalView$MoreViewHolder_ViewBinding implements Unbinder {
  private WorksHorizontalView.MoreViewHolder target;

  public WorksHorizontalView$MoreViewHolder_ViewBinding(WorksHorizontalView.MoreViewHolder target,
      View source) {
    this.target = target;

    target.moreWorkLayout = Utils.findRequiredViewAsType(source, R.id.more_work_layout, "field 'moreWorkLayout'", LinearLayout.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.moreTitle = Utils.findRequiredViewAsType(source, R.id.more_title, "field 'moreTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WorksHorizontalView.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is forgotten before its fields are cleared, so any later unbind fails fast.
    this.target = null;

    target.moreWorkLayout = null;
    target.total = null;
    target.moreTitle = null;
  }
}
