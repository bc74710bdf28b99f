/*
 * Binds the three child views of MarkAndDoneLayout by id from the baseproject R class and clears
 * them in unbind. ButterKnife's findRequiredViewAsType throws if an id is missing from the source
 * view or if the view found has another type. The quoted field name appears in that error.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.SubjectMarkView;

public class MarkAndDoneLayout_ViewBinding implements Unbinder {
  private MarkAndDoneLayout target;

  public MarkAndDoneLayout_ViewBinding(MarkAndDoneLayout target, View source) {
    this.target = target;

    target.wishIcon = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_icon, "field 'wishIcon'", ImageView.class);
    target.wishText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_text, "field 'wishText'", TextView.class);
    target.wishDone = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_done, "field 'wishDone'", SubjectMarkView.class);
  }

  @Override
  public void unbind() {
    MarkAndDoneLayout target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wishIcon = null;
    target.wishText = null;
    target.wishDone = null;
  }
}
