/*
 * Butter Knife binding for SearchViewHolder: the constructor looks up the cover image, title, info
 * and label views in the row and stores them in the holder's fields, and unbind sets those fields
 * back to null.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.richedit.R;

public class SubjectPresenter$SearchViewHolder_ViewBinding implements Unbinder {
  private SubjectPresenter.SearchViewHolder target;

  public SubjectPresenter$SearchViewHolder_ViewBinding(SubjectPresenter.SearchViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or of another type; the quoted field name appears in that
    // error message.
    target.cover = Utils.findRequiredViewAsType(source, R.id.image, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectPresenter.SearchViewHolder target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.info = null;
    target.label = null;
  }
}
