/*
 * Fills the five view fields of a recommendation card holder from the item view by id, and clears
 * them all again on unbind. Utils.findRequiredViewAsType throws if an id is missing or its view
 * has the wrong type.
 */
package com.talderex.frodo.subject.view.subjectrecommend;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class HorizontalScrollRecommendLayout$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, so it also records whether the bindings are
   * still live.
   */
  private HorizontalScrollRecommendLayout.ViewHolder target;

  @UiThread
  public HorizontalScrollRecommendLayout$ViewHolder_ViewBinding(HorizontalScrollRecommendLayout.ViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
    target.mMarkAddLayout = Utils.findRequiredViewAsType(source, R.id.mark_add_layout, "field 'mMarkAddLayout'", FrameLayout.class);
    target.mMarkAddedLayout = Utils.findRequiredViewAsType(source, R.id.mark_added_layout, "field 'mMarkAddedLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalScrollRecommendLayout.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.rating = null;
    target.mMarkAddLayout = null;
    target.mMarkAddedLayout = null;
  }
}
