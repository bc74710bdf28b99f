/*
 * Binds a SearchHistoryAdapter.ViewHolder's keyword text and delete icon to the row's views, and
 * nulls both on unbind.
 */
package com.talderex.frodo.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.ViewHolder target;

  public SearchHistoryAdapter$ViewHolder_ViewBinding(SearchHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The delete field is bound to the delete_history id rather than one named after it.
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete_history, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchHistoryAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.delete = null;
  }
}
