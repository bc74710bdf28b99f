/*
 * Connects a BaseSubjectFragment.SubjectInfoHolder to the eleven views of the subject info row,
 * and later lets go of them, following ButterKnife's Unbinder contract. The constructor resolves
 * every field from source by id. unbind nulls them all and forgets the target, so it can run only
 * once per binding; a repeated call throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment.legacy;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class BaseSubjectFragment$SubjectInfoHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; null once unbind has run.
   */
  private BaseSubjectFragment.SubjectInfoHolder target;

  @UiThread
  public BaseSubjectFragment$SubjectInfoHolder_ViewBinding(BaseSubjectFragment.SubjectInfoHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw instead of leaving the
    // field null.
    target.mSubjectInfoLayout = Utils.findRequiredViewAsType(source, R.id.subject_info_layout, "field 'mSubjectInfoLayout'", LinearLayout.class);
    // No class check here: the field is a plain View, so findRequiredView only requires the id to
    // exist under source.
    target.mRatingContainer = Utils.findRequiredView(source, R.id.rating_container, "field 'mRatingContainer'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'mTitle'", TextView.class);
    target.mHonorLayout = Utils.findRequiredViewAsType(source, R.id.honor_layout, "field 'mHonorLayout'", LinearLayout.class);
    target.mSubjectSubtitle = Utils.findRequiredViewAsType(source, R.id.subject_subtitle, "field 'mSubjectSubtitle'", TextView.class);
    target.mRatingLayout = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'mRatingLayout'", LinearLayout.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingGrade = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'mRatingGrade'", TextView.class);
    target.mRatingInfo = Utils.findRequiredViewAsType(source, R.id.subject_rating_info, "field 'mRatingInfo'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.subject_info, "field 'mInfo'", TextView.class);
    target.mEventLabel = Utils.findRequiredViewAsType(source, R.id.event_label, "field 'mEventLabel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSubjectFragment.SubjectInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so any later call fails the check above.
    this.target = null;

    target.mSubjectInfoLayout = null;
    target.mRatingContainer = null;
    target.mTitle = null;
    target.mHonorLayout = null;
    target.mSubjectSubtitle = null;
    target.mRatingLayout = null;
    target.mRatingBar = null;
    target.mRatingGrade = null;
    target.mRatingInfo = null;
    target.mInfo = null;
    target.mEventLabel = null;
  }
}
