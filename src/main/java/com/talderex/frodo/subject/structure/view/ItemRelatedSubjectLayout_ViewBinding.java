/*
 * Resolves cover, title, info and the nested rating_container of an ItemRelatedSubjectLayout by
 * id. rating_container must be an ItemRatingLayout, which binds its own children in its own
 * onFinishInflate. unbind nulls these four fields and leaves the nested layout's fields as they
 * are.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ItemRelatedSubjectLayout_ViewBinding implements Unbinder {
  private ItemRelatedSubjectLayout target;

  public ItemRelatedSubjectLayout_ViewBinding(ItemRelatedSubjectLayout target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.rating_container, "field 'ratingLayout'", ItemRatingLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemRelatedSubjectLayout target = this.target;
    // A repeated unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.ratingLayout = null;
    target.info = null;
  }
}
