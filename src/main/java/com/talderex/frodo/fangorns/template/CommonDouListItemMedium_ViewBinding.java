/*
 * Connects CommonDouListItemMedium to its twelve child views. The constructor looks each one up by
 * id in the source view, checks its type and stores it in the matching package-private field on
 * the target, including the author row, avatar and name views. unbind sets all twelve fields back
 * to null and drops its reference to the target, so the row no longer holds on to them. The
 * binding holds a single target and can be released only once. Any field added to the row, or with
 * its type changed, needs a matching lookup here and a matching null assignment in unbind.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonDouListItemMedium_ViewBinding implements Unbinder {
  private CommonDouListItemMedium target;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the quoted field
   * name appears in the error. Lookups after a failing one do not run.
   */
  public CommonDouListItemMedium_ViewBinding(CommonDouListItemMedium target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.cover, "field 'mCover'", CircleImageView.class);
    target.typeLabelLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.type_label_layout, "field 'typeLabelLayout'", FrameLayout.class);
    target.labelName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.label_name, "field 'labelName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressInfo = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    target.mCountInfoLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.count_info, "field 'mCountInfoLayout'", LinearLayout.class);
    // The field mProgressBar is bound to the view with id progress_view, so that id has to exist
    // in the medium layout.
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.progress_view, "field 'mProgressBar'", ProgressBar.class);
    target.mDoneCount = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.done_count, "field 'mDoneCount'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.total, "field 'mTotal'", TextView.class);
    target.authorInfo = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.author_info, "field 'authorInfo'", LinearLayout.class);
    // author_avatar is typed only as ImageView, since the row just loads an image into it.
    target.authorAvatar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.author_name, "field 'authorName'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonDouListItemMedium target = this.target;
    // target is cleared before the fields are, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The twelve views found in the constructor are cleared here in the same order.
    target.mCover = null;
    target.typeLabelLayout = null;
    target.labelName = null;
    target.mTitle = null;
    target.mProgressInfo = null;
    target.mCountInfoLayout = null;
    target.mProgressBar = null;
    target.mDoneCount = null;
    target.mTotal = null;
    target.authorInfo = null;
    target.authorAvatar = null;
    target.authorName = null;
  }
}
