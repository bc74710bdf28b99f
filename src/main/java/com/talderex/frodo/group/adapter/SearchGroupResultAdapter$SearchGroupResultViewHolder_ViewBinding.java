/*
 * Binds a SearchGroupResultViewHolder's image, title and member-count fields to the views under a
 * row view and nulls them on unbind.
 */
package com.talderex.frodo.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class SearchGroupResultAdapter$SearchGroupResultViewHolder_ViewBinding implements Unbinder {
  private SearchGroupResultAdapter.SearchGroupResultViewHolder target;

  public SearchGroupResultAdapter$SearchGroupResultViewHolder_ViewBinding(SearchGroupResultAdapter.SearchGroupResultViewHolder target,
      View source) {
    this.target = target;

    // The image field is looked up by the icon id, not an id named after the field.
    target.image = Utils.findRequiredViewAsType(source, R.id.icon, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchGroupResultAdapter.SearchGroupResultViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.memberCount = null;
  }
}
