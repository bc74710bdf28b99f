/*
 * Fills WorksHorizontalView's title, more-text and list fields by looking up their ids in source,
 * and clears them again on unbind. A missing id makes the constructor throw. unbind works once;
 * later calls throw because the stored target is already null.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class WorksHorizontalView_ViewBinding implements Unbinder {
  private WorksHorizontalView target;

  public WorksHorizontalView_ViewBinding(WorksHorizontalView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMoreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'mMoreText'", TextView.class);
    target.mWorksRecyclerView = Utils.findRequiredViewAsType(source, R.id.work_list, "field 'mWorksRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorksHorizontalView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared is what makes a repeated unbind detectable.
    this.target = null;

    target.mTitle = null;
    target.mMoreText = null;
    target.mWorksRecyclerView = null;
  }
}
