/*
 * Connects the child views of a HorizontalItemLayout to its fields and later detaches them. The
 * constructor looks up each child by id inside source and casts it to the field's type, and unbind
 * sets the same six fields back to null.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.subject.R;

public class HorizontalItemLayout_ViewBinding implements Unbinder {
  private HorizontalItemLayout target;

  /**
   * Every lookup is a required one. If the layout lacks one of these ids, or holds a view of
   * another class there, binding fails at once with an exception whose message names the field.
   */
  public HorizontalItemLayout_ViewBinding(HorizontalItemLayout target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.rating_container, "field 'ratingLayout'", ItemRatingLayout.class);
    target.hasDoubanAccout = Utils.findRequiredViewAsType(source, R.id.has_douban_account, "field 'hasDoubanAccout'", TextView.class);
    target.markAndDoneLayout = Utils.findRequiredViewAsType(source, R.id.mark_done, "field 'markAndDoneLayout'", MarkAndDoneLayout.class);
  }

  @Override
  public void unbind() {
    HorizontalItemLayout target = this.target;
    // A binding can be undone only once. The target reference is cleared before the fields, so a
    // second call throws instead of touching the view again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.info = null;
    target.ratingLayout = null;
    target.hasDoubanAccout = null;
    target.markAndDoneLayout = null;
  }
}
