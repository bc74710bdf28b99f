/*
 * Assigns the holder's recyclerView from the view with id list and fails if that view is absent or
 * is not a RecyclerView. unbind clears the field and may be called only once.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class RelatedTopicsHolder_ViewBinding implements Unbinder {
  private RelatedTopicsHolder target;

  public RelatedTopicsHolder_ViewBinding(RelatedTopicsHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RelatedTopicsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
