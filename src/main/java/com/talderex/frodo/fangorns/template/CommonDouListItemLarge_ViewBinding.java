/*
 * Connects CommonDouListItemLarge to its twelve child views. The constructor looks each one up by
 * id in the source view, checks its type and stores it in the matching package-private field on
 * the target. unbind sets all twelve fields back to null and drops its reference to the target, so
 * the card no longer holds on to those views. The binding holds a single target and can be
 * released only once. Any field that is added to the card, or has its type changed, needs a
 * matching lookup here and a matching null assignment in unbind.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonDouListItemLarge_ViewBinding implements Unbinder {
  private CommonDouListItemLarge target;

  /**
   * A missing id or a wrong type makes findRequiredViewAsType throw during construction, naming
   * the field from the quoted text. No later lookup runs once one fails.
   */
  public CommonDouListItemLarge_ViewBinding(CommonDouListItemLarge target, View source) {
    this.target = target;

    target.mDoulistLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.doulist_layout, "field 'mDoulistLayout'", LinearLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.cover, "field 'mCover'", CircleImageView.class);
    // cover_layout is typed as a plain ViewGroup, because the card only changes its height through
    // its layout params.
    target.mCoverLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.cover_layout, "field 'mCoverLayout'", ViewGroup.class);
    target.mLabelOfMine = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.label_of_mine, "field 'mLabelOfMine'", TextView.class);
    target.typeLabelLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.type_label_layout, "field 'typeLabelLayout'", FrameLayout.class);
    target.labelName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.label_name, "field 'labelName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressInfo = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    // The field is mProgressBar, but the view id is progress_view. The id used here has to match
    // the one in the layout.
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.progress_view, "field 'mProgressBar'", ProgressBar.class);
    target.mDoneCount = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.done_count, "field 'mDoneCount'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.total, "field 'mTotal'", TextView.class);
    target.mCountInfoLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.count_info, "field 'mCountInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommonDouListItemLarge target = this.target;
    // target is cleared before the fields are, so a second unbind call throws instead of running
    // on a released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve views found in the constructor are cleared here in the same order.
    target.mDoulistLayout = null;
    target.mCover = null;
    target.mCoverLayout = null;
    target.mLabelOfMine = null;
    target.typeLabelLayout = null;
    target.labelName = null;
    target.mTitle = null;
    target.mProgressInfo = null;
    target.mProgressBar = null;
    target.mDoneCount = null;
    target.mTotal = null;
    target.mCountInfoLayout = null;
  }
}
