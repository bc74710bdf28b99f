/*
 * Assigns title, moreText, recyclerView, bezierView and moreHeader of an ItemHorizontalLayout from
 * views found by id under source, and clears them all in unbind. Every lookup is required, so the
 * inflated layout must contain all five ids or construction throws.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.subject.R;

public class ItemHorizontalLayout_ViewBinding implements Unbinder {
  private ItemHorizontalLayout target;

  public ItemHorizontalLayout_ViewBinding(ItemHorizontalLayout target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.moreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'moreText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.bezierView = Utils.findRequiredViewAsType(source, R.id.bezier_view, "field 'bezierView'", BezierView.class);
    // moreHeader is declared as a plain View, so it is fetched with findRequiredView with no type
    // check or cast.
    target.moreHeader = Utils.findRequiredView(source, R.id.header_more_title, "field 'moreHeader'");
  }

  @Override
  public void unbind() {
    ItemHorizontalLayout target = this.target;
    // Guards against a second unbind, which would otherwise null fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.moreText = null;
    target.recyclerView = null;
    target.bezierView = null;
    target.moreHeader = null;
  }
}
