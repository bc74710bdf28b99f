/*
 * Looks up the four view fields of ElessarForumView by id inside the given root view and assigns
 * them, then clears them again on unbind. Each lookup is required, so a missing id or a view of
 * the wrong type throws during binding instead of leaving a null field.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ElessarForumView_ViewBinding implements Unbinder {
  private ElessarForumView target;

  public ElessarForumView_ViewBinding(ElessarForumView target, View source) {
    this.target = target;

    target.mFormLayout = Utils.findRequiredViewAsType(source, R.id.forum_layout, "field 'mFormLayout'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAvatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'mAvatarLayout'", FrameLayout.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ElessarForumView target = this.target;
    // Unbind is allowed only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFormLayout = null;
    target.mTitle = null;
    target.mAvatarLayout = null;
    target.mCount = null;
  }
}
