/*
 * Connects a tag search result row's cover image, title and description views to the
 * SearchViewHolder fields, and clears them on unbind. Each view is looked up by id in the row
 * view. A missing id or a view of the wrong type throws at construction.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagSearchPresenter$SearchViewHolder_ViewBinding implements Unbinder {
  private TagSearchPresenter.SearchViewHolder target;

  public TagSearchPresenter$SearchViewHolder_ViewBinding(TagSearchPresenter.SearchViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.image, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    TagSearchPresenter.SearchViewHolder target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.info = null;
  }
}
