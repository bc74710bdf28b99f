/*
 * Fills the awards layout's three view fields from the source view by id and type, and unbind
 * nulls them again. Each lookup is required, so a layout lacking awards_content, awards or
 * view_more fails in the constructor rather than later.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectAwardsLayout_ViewBinding implements Unbinder {
  private SubjectAwardsLayout target;

  public SubjectAwardsLayout_ViewBinding(SubjectAwardsLayout target, View source) {
    this.target = target;

    target.mAwardsContentLayout = Utils.findRequiredViewAsType(source, R.id.awards_content, "field 'mAwardsContentLayout'", ViewGroup.class);
    target.mAwardsLayout = Utils.findRequiredViewAsType(source, R.id.awards, "field 'mAwardsLayout'", LinearLayout.class);
    target.mViewMoreText = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'mViewMoreText'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectAwardsLayout target = this.target;
    // A second unbind throws, since the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAwardsContentLayout = null;
    target.mAwardsLayout = null;
    target.mViewMoreText = null;
  }
}
