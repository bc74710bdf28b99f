/*
 * Looks up ElessarPhotosView's title, more-text and list views by id inside the given root,
 * assigns them, and clears them on unbind. Each lookup is required, so the constructor's setup of
 * the list fails early if the layout lacks any of these views.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ElessarPhotosView_ViewBinding implements Unbinder {
  private ElessarPhotosView target;

  public ElessarPhotosView_ViewBinding(ElessarPhotosView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMoreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'mMoreText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.work_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ElessarPhotosView target = this.target;
    // Unbinding a second time throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMoreText = null;
    target.mRecyclerView = null;
  }
}
