/*
 * Points PostSearchResultHolder's six view fields at the row's children with matching IDs, and
 * clears them again on unbind. Each lookup is required: a missing ID or a view of another type
 * fails during construction, and the error names the quoted field. Utils here is
 * butterknife.internal.Utils, not the search module's class of the same name.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class PostSearchResultHolder_ViewBinding implements Unbinder {
  private PostSearchResultHolder target;

  public PostSearchResultHolder_ViewBinding(PostSearchResultHolder target, View source) {
    // The holder is kept so unbind can later null the same fields it filled.
    this.target = target;

    target.modName = Utils.findRequiredViewAsType(source, R.id.mod_name, "field 'modName'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str, "field 'abstractStr'", TextView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PostSearchResultHolder target = this.target;
    // A binding can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.modName = null;
    target.cover = null;
    target.imageLayout = null;
    target.title = null;
    target.abstractStr = null;
    target.cardTitle = null;
  }
}
