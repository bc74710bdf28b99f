/*
 * Binds one tag action row's seven views into a TagActionItemHolder and releases them again. The
 * constructor finds each view by id under the source view and casts it to the field's type, so a
 * row layout that lacks one of these ids, or holds a different widget there, makes construction
 * throw. unbind drops the holder and nulls each view field, and it can succeed only once.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectActionHelper$ActionLayout$TagActionItemHolder_ViewBinding implements Unbinder
{
  private SubjectActionHelper.ActionLayout.TagActionItemHolder target;

  @UiThread
  public SubjectActionHelper$ActionLayout$TagActionItemHolder_ViewBinding(SubjectActionHelper.ActionLayout.TagActionItemHolder target, View source)
  {
    this.target = target;
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mContentLayout'", RelativeLayout.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTitle'", TextView.class);
    target.mEndText = Utils.findRequiredViewAsType(source, R.id.item_endText, "field 'mEndText'", TextView.class);
    target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.item_arrow, "field 'mRightArrow'", ImageView.class);
    target.subjectRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_tag_rating_bar, "field 'subjectRatingBar'", RatingBar.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SubjectActionHelper.ActionLayout.TagActionItemHolder target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing the holder before the view fields means any second unbind reaches the null check
    // above and throws IllegalStateException instead of quietly running again.
    this.target = null;
    target.mContentLayout = null;
    target.mIcon = null;
    target.mTitle = null;
    target.mEndText = null;
    target.mRightArrow = null;
    target.subjectRatingBar = null;
    target.mAvatar = null;
  }
}
