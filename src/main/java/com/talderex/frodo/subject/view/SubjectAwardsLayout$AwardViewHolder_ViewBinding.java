/*
 * Binds an award row holder's two fields to the views with the award and ceremony ids found inside
 * the given source view, and unbind sets both fields back to null. findRequiredViewAsType throws
 * when either view is missing or is of another type, so the row layout must hold both.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectAwardsLayout$AwardViewHolder_ViewBinding implements Unbinder {
  private SubjectAwardsLayout.AwardViewHolder target;

  public SubjectAwardsLayout$AwardViewHolder_ViewBinding(SubjectAwardsLayout.AwardViewHolder target,
      View source) {
    this.target = target;

    target.awardLayout = Utils.findRequiredViewAsType(source, R.id.award, "field 'awardLayout'", LinearLayout.class);
    target.ceremonyText = Utils.findRequiredViewAsType(source, R.id.ceremony, "field 'ceremonyText'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectAwardsLayout.AwardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.awardLayout = null;
    target.ceremonyText = null;
  }
}
